/*
 * Supplies a fixed bank of fifty building and landmark entries to QuestionBank, each a PictureItem
 * joining a name string with a picture drawable. All entries are literals built afresh whenever
 * the class is constructed and passed to the superclass in a single constructor call.
 */
package app.picture.data;

import com.dralerex.easypics.R;

import app.quiz.QuestionBank;

/**
 * Ids go from 1 to 50 in list order without gaps or duplicates. AnimalItems and FoodItems use the
 * same 1 to 50 range, so ids are distinct only within one bank.
 */
public final class BuildingItems extends QuestionBank {
    /**
     * The entries hold only resource ids from the generated R class. A missing string or drawable
     * name therefore stops compilation instead of surfacing when the quiz runs.
     */
    public BuildingItems(){
        // New entries go at the end with the next id, 51, and the string argument first, because
        // PictureItem answers the name key with its second constructor argument and the picture
        // key with its third. Drawable names drop the case of multiword string names, so
        // SwimmingPool pairs with data_swimmingpool and FerrisWheel with data_ferriswheel.
        super(new PictureItem(1, R.string.Castle, R.drawable.data_castle),
                new PictureItem(2, R.string.Bridge, R.drawable.data_bridge),
                new PictureItem(3, R.string.Tower, R.drawable.data_tower),
                new PictureItem(4, R.string.Fountain, R.drawable.data_fountain),
                new PictureItem(5, R.string.Arch, R.drawable.data_arch),
                new PictureItem(6, R.string.Pyramid, R.drawable.data_pyramid),
                new PictureItem(7, R.string.Lighthouse, R.drawable.data_lighthouse),
                new PictureItem(8, R.string.Garage, R.drawable.data_garage),
                new PictureItem(9, R.string.Bell, R.drawable.data_bell),
                new PictureItem(10, R.string.Aquarium, R.drawable.data_aquarium),
                new PictureItem(11, R.string.Stadium, R.drawable.data_stadium),
                new PictureItem(12, R.string.Windmill, R.drawable.data_windmill),
                new PictureItem(13, R.string.Mosque, R.drawable.data_mosque),
                new PictureItem(14, R.string.Column, R.drawable.data_column),
                new PictureItem(15, R.string.Escalator, R.drawable.data_escalator),
                new PictureItem(16, R.string.Square, R.drawable.data_square),
                new PictureItem(17, R.string.Library, R.drawable.data_library),
                new PictureItem(18, R.string.Airport, R.drawable.data_airport),
                new PictureItem(19, R.string.Maze, R.drawable.data_maze),
                new PictureItem(20, R.string.Obelisk, R.drawable.data_obelisk),
                new PictureItem(21, R.string.Cathedral, R.drawable.data_cathedral),
                new PictureItem(22, R.string.Park, R.drawable.data_park),
                new PictureItem(23, R.string.SwimmingPool, R.drawable.data_swimmingpool),
                new PictureItem(24, R.string.Dam, R.drawable.data_dam),
                new PictureItem(25, R.string.Greenhouse, R.drawable.data_greenhouse),
                new PictureItem(26, R.string.Skyscraper, R.drawable.data_skyscraper),
                new PictureItem(27, R.string.Observatory, R.drawable.data_observatory),
                new PictureItem(28, R.string.Port, R.drawable.data_port),
                new PictureItem(29, R.string.Palace, R.drawable.data_palace),
                new PictureItem(30, R.string.Market, R.drawable.data_market),
                new PictureItem(31, R.string.Canal, R.drawable.data_canal),
                new PictureItem(32, R.string.Roof, R.drawable.data_roof),
                new PictureItem(33, R.string.Pagoda, R.drawable.data_pagoda),
                new PictureItem(34, R.string.Carousel, R.drawable.data_carousel),
                new PictureItem(35, R.string.Gate, R.drawable.data_gate),
                new PictureItem(36, R.string.Restaurant, R.drawable.data_restaurant),
                new PictureItem(37, R.string.Aqueduct, R.drawable.data_aqueduct),
                new PictureItem(38, R.string.House, R.drawable.data_house),
                new PictureItem(39, R.string.Museum, R.drawable.data_museum),
                new PictureItem(40, R.string.Theatre, R.drawable.data_theatre),
                new PictureItem(41, R.string.Barn, R.drawable.data_barn),
                new PictureItem(42, R.string.Elevator, R.drawable.data_elevator),
                new PictureItem(43, R.string.Pier, R.drawable.data_pier),
                new PictureItem(44, R.string.Portico, R.drawable.data_portico),
                new PictureItem(45, R.string.Mine, R.drawable.data_mine),
                new PictureItem(46, R.string.Hotel, R.drawable.data_hotel),
                new PictureItem(47, R.string.FerrisWheel, R.drawable.data_ferriswheel),
                new PictureItem(48, R.string.Igloo, R.drawable.data_igloo),
                new PictureItem(49, R.string.Dome, R.drawable.data_dome),
                new PictureItem(50, R.string.Temple, R.drawable.data_temple));
    }
}
