/*
 * Supplies a fixed bank of fifty animal entries to QuestionBank, each pairing a name string
 * resource with a picture drawable through PictureItem. Nothing here is computed: creating the
 * class builds fifty new PictureItem objects and hands them to the superclass constructor in one
 * call.
 */
package app.picture.data;

import com.dralerex.easypics.R;

import app.quiz.QuestionBank;

/**
 * Item ids run 1 to 50 in list order with no gaps or repeats. The building and food banks reuse
 * the same range, so an id alone does not tell which bank an item came from.
 */
public final class AnimalItems extends QuestionBank {
    /**
     * Each construction builds a fresh set of entries. The resource ids come from the generated R
     * class, so a string or drawable that no longer exists breaks the build instead of failing at
     * run time.
     */
    public AnimalItems(){
        // To add an animal, append a PictureItem with id 51 and a matching R.string and R.drawable
        // pair. PictureItem returns the first resource for the key name and the second for
        // picture, so swapping the two arguments would hand out a drawable id for name. Drawables
        // follow the data_ prefix plus the lowercase name; for example, Elephant pairs with
        // data_elephant.
        super(new PictureItem(1, R.string.Elephant, R.drawable.data_elephant),
                new PictureItem(2, R.string.Butterfly, R.drawable.data_butterfly),
                new PictureItem(3, R.string.Penguin, R.drawable.data_penguin),
                new PictureItem(4, R.string.Ant, R.drawable.data_ant),
                new PictureItem(5, R.string.Tiger, R.drawable.data_tiger),
                new PictureItem(6, R.string.Frog, R.drawable.data_frog),
                new PictureItem(7, R.string.Parrot, R.drawable.data_parrot),
                new PictureItem(8, R.string.Mosquito, R.drawable.data_mosquito),
                new PictureItem(9, R.string.Cow, R.drawable.data_cow),
                new PictureItem(10, R.string.Owl, R.drawable.data_owl),
                new PictureItem(11, R.string.Dolphin, R.drawable.data_dolphin),
                new PictureItem(12, R.string.Snail, R.drawable.data_snail),
                new PictureItem(13, R.string.Rhinoceros, R.drawable.data_rhinoceros),
                new PictureItem(14, R.string.Crocodile, R.drawable.data_crocodile),
                new PictureItem(15, R.string.Bear, R.drawable.data_bear),
                new PictureItem(16, R.string.Swan, R.drawable.data_swan),
                new PictureItem(17, R.string.Lion, R.drawable.data_lion),
                new PictureItem(18, R.string.Bee, R.drawable.data_bee),
                new PictureItem(19, R.string.Horse, R.drawable.data_horse),
                new PictureItem(20, R.string.Grasshopper, R.drawable.data_grasshopper),
                new PictureItem(21, R.string.Giraffe, R.drawable.data_giraffe),
                new PictureItem(22, R.string.Lizard, R.drawable.data_lizard),
                new PictureItem(23, R.string.Cat, R.drawable.data_cat),
                new PictureItem(24, R.string.Duck, R.drawable.data_duck),
                new PictureItem(25, R.string.Squirrel, R.drawable.data_squirrel),
                new PictureItem(26, R.string.Turtle, R.drawable.data_turtle),
                new PictureItem(27, R.string.Dog, R.drawable.data_dog),
                new PictureItem(28, R.string.Whale, R.drawable.data_whale),
                new PictureItem(29, R.string.Eagle, R.drawable.data_eagle),
                new PictureItem(30, R.string.Monkey, R.drawable.data_monkey),
                new PictureItem(31, R.string.Jellyfish, R.drawable.data_jellyfish),
                new PictureItem(32, R.string.Fox, R.drawable.data_fox),
                new PictureItem(33, R.string.Beetle, R.drawable.data_beetle),
                new PictureItem(34, R.string.Moose, R.drawable.data_moose),
                new PictureItem(35, R.string.Crab, R.drawable.data_crab),
                new PictureItem(36, R.string.Walrus, R.drawable.data_walrus),
                new PictureItem(37, R.string.Starfish, R.drawable.data_starfish),
                new PictureItem(38, R.string.Hen, R.drawable.data_hen),
                new PictureItem(39, R.string.Caterpillar, R.drawable.data_caterpillar),
                new PictureItem(40, R.string.Scorpion, R.drawable.data_scorpion),
                new PictureItem(41, R.string.Sheep, R.drawable.data_sheep),
                new PictureItem(42, R.string.Spider, R.drawable.data_spider),
                new PictureItem(43, R.string.Octopus, R.drawable.data_octopus),
                new PictureItem(44, R.string.Pigeon, R.drawable.data_pigeon),
                new PictureItem(45, R.string.Shark, R.drawable.data_shark),
                new PictureItem(46, R.string.Koala, R.drawable.data_koala),
                new PictureItem(47, R.string.Dragonfly, R.drawable.data_dragonfly),
                new PictureItem(48, R.string.Rabbit, R.drawable.data_rabbit),
                new PictureItem(49, R.string.Python, R.drawable.data_python),
                new PictureItem(50, R.string.Salamander, R.drawable.data_salamander));
    }
}
