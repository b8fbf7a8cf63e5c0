/*
 * Supplies a fixed bank of fifty food and drink entries to QuestionBank, each a PictureItem tying
 * a name string resource to a picture drawable. Constructing the class creates fifty new
 * PictureItem objects and passes them all to the superclass constructor at once; nothing is loaded
 * or computed here.
 */
package app.picture.data;

import com.dralerex.easypics.R;

import app.quiz.QuestionBank;

/**
 * Ids run from 1 to 50 in list order, with none skipped or repeated. The animal and building banks
 * number their items over the same range, so an id identifies an item only within this bank.
 */
public final class FoodItems extends QuestionBank {
    /**
     * Each entry stores only resource ids taken from the generated R class. Removing or renaming
     * one of these strings or drawables therefore fails the build, not the running quiz.
     */
    public FoodItems(){
        // An added food takes id 51, with the string resource before the drawable, since
        // PictureItem returns the second argument for the key name and the third for picture.
        // Drawable names are the lowercase string name after data_, so IceCream pairs with
        // data_icecream and Shrimps with data_shrimps.
        super(new PictureItem(1, R.string.Strawberry, R.drawable.data_strawberry),
                new PictureItem(2, R.string.Pizza, R.drawable.data_pizza),
                new PictureItem(3, R.string.Coffee, R.drawable.data_coffee),
                new PictureItem(4, R.string.Carrot, R.drawable.data_carrot),
                new PictureItem(5, R.string.Cheese, R.drawable.data_cheese),
                new PictureItem(6, R.string.Bread, R.drawable.data_bread),
                new PictureItem(7, R.string.Apple, R.drawable.data_apple),
                new PictureItem(8, R.string.Soup, R.drawable.data_soup),
                new PictureItem(9, R.string.Chocolate, R.drawable.data_chocolate),
                new PictureItem(10, R.string.Cherry, R.drawable.data_cherry),
                new PictureItem(11, R.string.Tea, R.drawable.data_tea),
                new PictureItem(12, R.string.Grape, R.drawable.data_grape),
                new PictureItem(13, R.string.Meat, R.drawable.data_meat),
                new PictureItem(14, R.string.Tomato, R.drawable.data_tomato),
                new PictureItem(15, R.string.Egg, R.drawable.data_egg),
                new PictureItem(16, R.string.Pineapple, R.drawable.data_pineapple),
                new PictureItem(17, R.string.Juice, R.drawable.data_juice),
                new PictureItem(18, R.string.Sushi, R.drawable.data_sushi),
                new PictureItem(19, R.string.Watermelon, R.drawable.data_watermelon),
                new PictureItem(20, R.string.Milk, R.drawable.data_milk),
                new PictureItem(21, R.string.Rice, R.drawable.data_rice),
                new PictureItem(22, R.string.Hamburger, R.drawable.data_hamburger),
                new PictureItem(23, R.string.Lemon, R.drawable.data_lemon),
                new PictureItem(24, R.string.Pasta, R.drawable.data_pasta),
                new PictureItem(25, R.string.Onion, R.drawable.data_onion),
                new PictureItem(26, R.string.Salt, R.drawable.data_salt),
                new PictureItem(27, R.string.Banana, R.drawable.data_banana),
                new PictureItem(28, R.string.IceCream, R.drawable.data_icecream),
                new PictureItem(29, R.string.Coconut, R.drawable.data_coconut),
                new PictureItem(30, R.string.Cake, R.drawable.data_cake),
                new PictureItem(31, R.string.Orange, R.drawable.data_orange),
                new PictureItem(32, R.string.Salad, R.drawable.data_salad),
                new PictureItem(33, R.string.Cabbage, R.drawable.data_cabbage),
                new PictureItem(34, R.string.Sugar, R.drawable.data_sugar),
                new PictureItem(35, R.string.Cucumber, R.drawable.data_cucumber),
                new PictureItem(36, R.string.Oil, R.drawable.data_oil),
                new PictureItem(37, R.string.Pear, R.drawable.data_pear),
                new PictureItem(38, R.string.Cookie, R.drawable.data_cookie),
                new PictureItem(39, R.string.Sausage, R.drawable.data_sausage),
                new PictureItem(40, R.string.Corn, R.drawable.data_corn),
                new PictureItem(41, R.string.Jam, R.drawable.data_jam),
                new PictureItem(42, R.string.Potato, R.drawable.data_potato),
                new PictureItem(43, R.string.Shrimps, R.drawable.data_shrimps),
                new PictureItem(44, R.string.Raspberry, R.drawable.data_raspberry),
                new PictureItem(45, R.string.Honey, R.drawable.data_honey),
                new PictureItem(46, R.string.Walnut, R.drawable.data_walnut),
                new PictureItem(47, R.string.Butter, R.drawable.data_butter),
                new PictureItem(48, R.string.Caviar, R.drawable.data_caviar),
                new PictureItem(49, R.string.Croissant, R.drawable.data_croissant),
                new PictureItem(50, R.string.Oysters, R.drawable.data_oysters));
    }
}
