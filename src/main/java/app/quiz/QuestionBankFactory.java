/*
 * Maps a data-source name to a new instance of the matching QuestionBank class; each call builds a
 * fresh one.
 */
package app.quiz;

import app.picture.data.AnimalItems;
import app.picture.data.BuildingItems;
import app.picture.data.FoodItems;
import app.picture.data.HouseholdItems;
import app.picture.data.NatureItems;
import app.picture.data.ToolItems;

/**
 * Builds the question bank of a data source name.
 */
public class QuestionBankFactory {

    public static QuestionBank open(String databaseName)
    {
        switch (databaseName) {
        case "data_Animals":
            return new AnimalItems();
        case "data_Nature":
            return new NatureItems();
        case "data_Food":
            return new FoodItems();
        case "data_Tools":
            return new ToolItems();
        case "data_House":
            return new HouseholdItems();
        case "data_Architecture":
            return new BuildingItems();
        default:
            // Any other name is rejected here; a null name makes the String switch throw
            // NullPointerException before any case is tried.
            throw new IllegalArgumentException("QuestionBankFactory: unknown data source: " + databaseName);
        }
    }
}
