/*
 * Supplies a fixed set of fifty nature pictures, from weather and plants to landforms and objects
 * in the sky, to the QuestionBank superclass through its constructor. Each PictureItem bundles a
 * number with a string resource naming the subject and a drawable resource showing it. Nothing
 * here depends on input: the list, its order and its numbering are all fixed in the source.
 */
package app.picture.data;

import app.quiz.QuestionBank;

import com.dralerex.easypics.R;

/**
 * Declared final like the household and tool sets, so its contents change only by editing this
 * constructor.
 */
public final class NatureItems extends QuestionBank
{
    /**
     * The only member; with no arguments to check, each call simply constructs a new set of fifty
     * PictureItem objects and hands them straight to the superclass.
     */
    public NatureItems()
    {
        // Entries are numbered 1 to 50 in the order written, with no gaps or repeats, and every
        // name resource pairs with a drawable named data_ plus its lower-cased name, such as
        // Sunflower with data_sunflower. An added entry should take number 51 and needs both
        // resources to exist, because a missing R field stops compilation; moving entries while
        // keeping their numbers would put the numbers out of step with their positions.
        super(
                new PictureItem(1, R.string.Rainbow, R.drawable.data_rainbow),
                new PictureItem(2, R.string.Waterfall, R.drawable.data_waterfall),
                new PictureItem(3, R.string.Moon, R.drawable.data_moon),
                new PictureItem(4, R.string.Rose, R.drawable.data_rose),
                new PictureItem(5, R.string.Volcano, R.drawable.data_volcano),
                new PictureItem(6, R.string.Tree, R.drawable.data_tree),
                new PictureItem(7, R.string.Earth, R.drawable.data_earth),
                new PictureItem(8, R.string.Lightning, R.drawable.data_lightning),
                new PictureItem(9, R.string.Cactus, R.drawable.data_cactus),
                new PictureItem(10, R.string.Island, R.drawable.data_island),
                new PictureItem(11, R.string.Cloud, R.drawable.data_cloud),
                new PictureItem(12, R.string.Sunflower, R.drawable.data_sunflower),
                new PictureItem(13, R.string.Fire, R.drawable.data_fire),
                new PictureItem(14, R.string.Iceberg, R.drawable.data_iceberg),
                new PictureItem(15, R.string.Eclipse, R.drawable.data_eclipse),
                new PictureItem(16, R.string.Leaf, R.drawable.data_leaf),
                new PictureItem(17, R.string.Smoke, R.drawable.data_smoke),
                new PictureItem(18, R.string.Nest, R.drawable.data_nest),
                new PictureItem(19, R.string.Saturn, R.drawable.data_saturn),
                new PictureItem(20, R.string.Grass, R.drawable.data_grass),
                new PictureItem(21, R.string.Mountain, R.drawable.data_mountain),
                new PictureItem(22, R.string.Mushroom, R.drawable.data_mushroom),
                new PictureItem(23, R.string.Lake, R.drawable.data_lake),
                new PictureItem(24, R.string.Web, R.drawable.data_web),
                new PictureItem(25, R.string.Berries, R.drawable.data_berries),
                new PictureItem(26, R.string.Wave, R.drawable.data_wave),
                new PictureItem(27, R.string.Glacier, R.drawable.data_glacier),
                new PictureItem(28, R.string.Bubble, R.drawable.data_bubble),
                new PictureItem(29, R.string.Feather, R.drawable.data_feather),
                new PictureItem(30, R.string.Geyser, R.drawable.data_geyser),
                new PictureItem(31, R.string.Shell, R.drawable.data_shell),
                new PictureItem(32, R.string.Forest, R.drawable.data_forest),
                new PictureItem(33, R.string.Sunset, R.drawable.data_sunset),
                new PictureItem(34, R.string.Canyon, R.drawable.data_canyon),
                new PictureItem(35, R.string.Drop, R.drawable.data_drop),
                new PictureItem(36, R.string.Acorn, R.drawable.data_acorn),
                new PictureItem(37, R.string.Tornado, R.drawable.data_tornado),
                new PictureItem(38, R.string.Hill, R.drawable.data_hill),
                new PictureItem(39, R.string.Stone, R.drawable.data_stone),
                new PictureItem(40, R.string.Skull, R.drawable.data_skull),
                new PictureItem(41, R.string.Orchid, R.drawable.data_orchid),
                new PictureItem(42, R.string.Lava, R.drawable.data_lava),
                new PictureItem(43, R.string.Fern, R.drawable.data_fern),
                new PictureItem(44, R.string.Galaxy, R.drawable.data_galaxy),
                new PictureItem(45, R.string.Stump, R.drawable.data_stump),
                new PictureItem(46, R.string.Cave, R.drawable.data_cave),
                new PictureItem(47, R.string.Moss, R.drawable.data_moss),
                new PictureItem(48, R.string.Pearl, R.drawable.data_pearl),
                new PictureItem(49, R.string.Crater, R.drawable.data_crater),
                new PictureItem(50, R.string.Cone, R.drawable.data_cone)
        );
    }
}
