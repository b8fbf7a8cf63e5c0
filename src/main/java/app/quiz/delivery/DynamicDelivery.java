/*
 * Holds one shared instance that must be assigned from outside, and answers every status request
 * with data that already holds a value.
 */
package app.quiz.delivery;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class DynamicDelivery {
   public static DynamicDelivery instance;

   public static DynamicDelivery getInstance() {
      if (instance == null) {
         throw new IllegalStateException("DynamicDelivery.instance == null");
      }
      return instance;
   }

   public LiveData<DeliveryStatus> loadStatus(String moduleName) {
      // Ignores moduleName; each call returns a new holder with a DeliveryStatus built from null
      // and 1.
      return new MutableLiveData<>(new DeliveryStatus(null, 1));
   }
}
