package app.quiz.delivery;

/**
 * Install state of a dynamic module: -2 and 1 nothing to show (1 = installed), -1 and 0 info,
 * 2 installing.
 */
public class DeliveryStatus {
   public final String moduleName;
   /**
    * Holds one of -2 to 2 as described for the class.
    */
   public final int code;

   public DeliveryStatus(String moduleName, int code) {
      this.moduleName = moduleName;
      this.code = code;
   }
}
