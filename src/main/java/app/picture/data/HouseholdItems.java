/*
 * Supplies a fixed set of fifty household-object pictures to the QuestionBank superclass, all
 * built inside the no-argument constructor. Each entry is a PictureItem holding a number, a string
 * resource for the item's name and a drawable resource for its image. The class keeps no state of
 * its own; anything it offers comes from what the superclass does with these items.
 */
package app.picture.data;

import app.quiz.QuestionBank;

import com.dralerex.easypics.R;

/**
 * Final, so no subclass can extend or reorder the fifty-item list; changing the set means editing
 * the constructor below.
 */
public final class HouseholdItems extends QuestionBank
{
    /**
     * Every instance gets its own freshly built PictureItem objects, though the resource ids they
     * refer to are the same compile-time constants each time.
     */
    public HouseholdItems()
    {
        // Items are passed in the order written, numbered 1 to 50 with no gaps or repeats. Each
        // name resource pairs with the drawable named data_ plus its lower-cased name, as
        // AlarmClock with data_alarmclock, and Table_house with data_table is the one exception. A
        // new entry should take the next number, 51, and both its R.string and R.drawable fields
        // must exist, or compilation fails.
        super(
                new PictureItem(1, R.string.Table_house, R.drawable.data_table),
                new PictureItem(2, R.string.Pillow, R.drawable.data_pillow),
                new PictureItem(3, R.string.Soap, R.drawable.data_soap),
                new PictureItem(4, R.string.Vacuum, R.drawable.data_vacuum),
                new PictureItem(5, R.string.Bed, R.drawable.data_bed),
                new PictureItem(6, R.string.Bottle, R.drawable.data_bottle),
                new PictureItem(7, R.string.Mirror, R.drawable.data_mirror),
                new PictureItem(8, R.string.Candle, R.drawable.data_candle),
                new PictureItem(9, R.string.Telephone, R.drawable.data_telephone),
                new PictureItem(10, R.string.Chair, R.drawable.data_chair),
                new PictureItem(11, R.string.Book, R.drawable.data_book),
                new PictureItem(12, R.string.Ladder, R.drawable.data_ladder),
                new PictureItem(13, R.string.Refrigerator, R.drawable.data_refrigerator),
                new PictureItem(14, R.string.FryingPan, R.drawable.data_fryingpan),
                new PictureItem(15, R.string.LightBulb, R.drawable.data_lightbulb),
                new PictureItem(16, R.string.Mattress, R.drawable.data_mattress),
                new PictureItem(17, R.string.Plate, R.drawable.data_plate),
                new PictureItem(18, R.string.AlarmClock, R.drawable.data_alarmclock),
                new PictureItem(19, R.string.Window, R.drawable.data_window),
                new PictureItem(20, R.string.Bucket, R.drawable.data_bucket),
                new PictureItem(21, R.string.Umbrella, R.drawable.data_umbrella),
                new PictureItem(22, R.string.Armchair, R.drawable.data_armchair),
                new PictureItem(23, R.string.Door, R.drawable.data_door),
                new PictureItem(24, R.string.Towel, R.drawable.data_towel),
                new PictureItem(25, R.string.Rope, R.drawable.data_rope),
                new PictureItem(26, R.string.Balcony, R.drawable.data_balcony),
                new PictureItem(27, R.string.WateringCan, R.drawable.data_wateringcan),
                new PictureItem(28, R.string.Fan2, R.drawable.data_fan2),
                new PictureItem(29, R.string.Bathtub, R.drawable.data_bathtub),
                new PictureItem(30, R.string.Barrel, R.drawable.data_barrel),
                new PictureItem(31, R.string.WashingMachine, R.drawable.data_washingmachine),
                new PictureItem(32, R.string.Basket, R.drawable.data_basket),
                new PictureItem(33, R.string.Lock, R.drawable.data_lock),
                new PictureItem(34, R.string.Tv, R.drawable.data_tv),
                new PictureItem(35, R.string.Box, R.drawable.data_box),
                new PictureItem(36, R.string.Napkin, R.drawable.data_napkin),
                new PictureItem(37, R.string.Stove, R.drawable.data_stove),
                new PictureItem(38, R.string.Cup, R.drawable.data_cup),
                new PictureItem(39, R.string.Sponge, R.drawable.data_sponge),
                new PictureItem(40, R.string.Fence, R.drawable.data_fence),
                new PictureItem(41, R.string.Blanket, R.drawable.data_blanket),
                new PictureItem(42, R.string.Tray, R.drawable.data_tray),
                new PictureItem(43, R.string.Hammock, R.drawable.data_hammock),
                new PictureItem(44, R.string.MicrowaveOven, R.drawable.data_microwaveoven),
                new PictureItem(45, R.string.Calendar, R.drawable.data_calendar),
                new PictureItem(46, R.string.Kettle, R.drawable.data_kettle),
                new PictureItem(47, R.string.Chimney, R.drawable.data_chimney),
                new PictureItem(48, R.string.Bag, R.drawable.data_bag),
                new PictureItem(49, R.string.Globe, R.drawable.data_globe),
                new PictureItem(50, R.string.Lid, R.drawable.data_lid)
        );
    }
}
