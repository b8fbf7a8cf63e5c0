/*
 * Supplies a fixed set of fifty tool and instrument pictures, mixing hand tools, kitchen utensils,
 * musical instruments, optical devices and a few weapons, to the QuestionBank superclass. Each
 * PictureItem joins a number with the string resource for its name and the drawable resource for
 * its picture. All fifty are created in the constructor and passed up in one call, and the class
 * adds no fields or methods beyond that.
 */
package app.picture.data;

import app.quiz.QuestionBank;

import com.dralerex.easypics.R;

/**
 * Final, matching the household and nature sets; to change what this set offers, edit the item
 * list rather than subclassing.
 */
public final class ToolItems extends QuestionBank
{
    /**
     * Creates fresh PictureItem objects on every construction; the resource ids they carry are
     * compile-time constants shared by all instances.
     */
    public ToolItems()
    {
        // Numbers run 1 to 50 in the order written, with no gaps or repeats, and each name
        // resource pairs with the drawable named data_ plus its lower-cased name, for example
        // ComputerMouse with data_computermouse and FireExtinguisher with data_fireextinguisher.
        // When adding an entry, use number 51 and make sure both the string and drawable resources
        // exist, since an absent R field fails at compile time rather than at run time.
        super(
                new PictureItem(1, R.string.Hammer, R.drawable.data_hammer),
                new PictureItem(2, R.string.Spoon, R.drawable.data_spoon),
                new PictureItem(3, R.string.Calculator, R.drawable.data_calculator),
                new PictureItem(4, R.string.Guitar, R.drawable.data_guitar),
                new PictureItem(5, R.string.Axe, R.drawable.data_axe),
                new PictureItem(6, R.string.Fork, R.drawable.data_fork),
                new PictureItem(7, R.string.Microscope, R.drawable.data_microscope),
                new PictureItem(8, R.string.Violin, R.drawable.data_violin),
                new PictureItem(9, R.string.Key, R.drawable.data_key),
                new PictureItem(10, R.string.Pencil, R.drawable.data_pencil),
                new PictureItem(11, R.string.Compass, R.drawable.data_compass),
                new PictureItem(12, R.string.Harp, R.drawable.data_harp),
                new PictureItem(13, R.string.Saw, R.drawable.data_saw),
                new PictureItem(14, R.string.Comb, R.drawable.data_comb),
                new PictureItem(15, R.string.FireExtinguisher, R.drawable.data_fireextinguisher),
                new PictureItem(16, R.string.Trumpet, R.drawable.data_trumpet),
                new PictureItem(17, R.string.Scissors, R.drawable.data_scissors),
                new PictureItem(18, R.string.Pen, R.drawable.data_pen),
                new PictureItem(19, R.string.Microphone, R.drawable.data_microphone),
                new PictureItem(20, R.string.Drum, R.drawable.data_drum),
                new PictureItem(21, R.string.Broom, R.drawable.data_broom),
                new PictureItem(22, R.string.Knife, R.drawable.data_knife),
                new PictureItem(23, R.string.Typewriter, R.drawable.data_typewriter),
                new PictureItem(24, R.string.Accordion, R.drawable.data_accordion),
                new PictureItem(25, R.string.Shovel, R.drawable.data_shovel),
                new PictureItem(26, R.string.Needle, R.drawable.data_needle),
                new PictureItem(27, R.string.Binocular, R.drawable.data_binocular),
                new PictureItem(28, R.string.Corkscrew, R.drawable.data_corkscrew),
                new PictureItem(29, R.string.Flashlight, R.drawable.data_flashlight),
                new PictureItem(30, R.string.Anvil, R.drawable.data_anvil),
                new PictureItem(31, R.string.Screwdriver, R.drawable.data_screwdriver),
                new PictureItem(32, R.string.Thermometer, R.drawable.data_thermometer),
                new PictureItem(33, R.string.Matches, R.drawable.data_matches),
                new PictureItem(34, R.string.Sieve, R.drawable.data_sieve),
                new PictureItem(35, R.string.Crossbow, R.drawable.data_crossbow),
                new PictureItem(36, R.string.Telescope, R.drawable.data_telescope),
                new PictureItem(37, R.string.Brush, R.drawable.data_brush),
                new PictureItem(38, R.string.Ruler, R.drawable.data_ruler),
                new PictureItem(39, R.string.Flute, R.drawable.data_flute),
                new PictureItem(40, R.string.Pliers, R.drawable.data_pliers),
                new PictureItem(41, R.string.Camera, R.drawable.data_camera),
                new PictureItem(42, R.string.Rake, R.drawable.data_rake),
                new PictureItem(43, R.string.Iron, R.drawable.data_iron),
                new PictureItem(44, R.string.Sword, R.drawable.data_sword),
                new PictureItem(45, R.string.ComputerMouse, R.drawable.data_computermouse),
                new PictureItem(46, R.string.Pitchfork, R.drawable.data_pitchfork),
                new PictureItem(47, R.string.Saxophone, R.drawable.data_saxophone),
                new PictureItem(48, R.string.Boomerang, R.drawable.data_boomerang),
                new PictureItem(49, R.string.Eraser, R.drawable.data_eraser),
                new PictureItem(50, R.string.Mortar, R.drawable.data_mortar)
        );
    }
}
