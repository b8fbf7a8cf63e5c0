/*
 * Maps each quiz and table mode id of six topics to a built configuration. A static block fills
 * the shared modes array with seven ModeGroup objects. Slot 0 is a main menu whose groupIds name
 * the six topics, and slots 1 to 6 are the topics, each with ten modeIds. getModeInfo takes one of
 * those mode ids and uses a String switch to fill a QuizInfo.Builder or a
 * TableMode.TableModeBuilder from the topic's data source, the shared key arrays and resource ids,
 * then returns the built ModeInfo. The constructor only hands modes to ModeRegistry, so the id
 * lists in the static block and the case labels in the switch are two separate lists kept in step
 * by hand.
 */
package app.modes;

import com.dralerex.easypics.R;

import app.progress.ModeGroup;
import app.progress.ModeInfo;
import app.progress.ModeRegistry;
import app.progress.TableMode;
import app.quiz.Question;
import app.quiz.QuizInfo;
import app.util.StringHelpers;

/**
 * Declares no instance fields. The groups, key arrays and data source names are all static, so
 * every instance reads the same data.
 */
public class ModeInfoFactory extends ModeRegistry {

	/**
	 * Single-key arrays handed to setAnswerKeys and setQuestionKeys. This plain pair goes to every
	 * Easy, Hard and Flashcards mode with name as the answer key, and to every Sequential mode
	 * with picture as the answer key.
	 */
	public static final String[] nameSortKeys = new String[] { "name" };
	public static final String[] pictureSortKeys = new String[] { "picture" };
	/**
	 * The Alt pair holds the same keys as the plain pair, but in separate array objects, and goes
	 * to every Multiple, MultiplePics, Time, TimePics and Match mode. Because they are distinct
	 * objects, an element written into one pair is not seen through the other.
	 */
	public static final String[] nameSortKeysAlt = new String[] { "name" };
	public static final String[] pictureSortKeysAlt = new String[] { "picture" };
	/**
	 * One data source name per topic. All ten cases of a topic, its Table case included, pass the
	 * same constant; for example, every Arch case passes DATA_SOURCE_ARCH.
	 */
	private static final String DATA_SOURCE_ANIMALS = "data_Animals";
	private static final String DATA_SOURCE_NATURE = "data_Nature";
	private static final String DATA_SOURCE_FOOD = "data_Food";
	private static final String DATA_SOURCE_TOOLS = "data_Tools";
	private static final String DATA_SOURCE_HOUSE = "data_House";
	private static final String DATA_SOURCE_ARCH = "data_Architecture";

	/**
	 * Index 0 is the main menu and indexes 1 to 6 are the topics, in the same order as
	 * mainMenu.groupIds. The constructor passes this array to ModeRegistry, so it must be fully
	 * built before any instance is created.
	 */
	public static final ModeGroup[] modes;

	static {
		// The size is 1 main menu plus 6 topics. Adding a topic means growing this array, adding
		// its name to mainMenu.groupIds and adding its cases to getModeInfo.
		ModeGroup[] groups = new ModeGroup[7];

		// The main menu lists the topic groups, each topic lists its modes
		ModeGroup.Builder mainMenu = new ModeGroup.Builder("MainMenu", R.string.app_name, 0);
		// These ids are the first Builder arguments of slots 1 to 6, in slot order. The main menu
		// passes 0 where each topic passes a drawable, and Android never assigns 0 as a resource
		// id.
		mainMenu.groupIds = new String[] {
				"Animals","Nature", "Food", "Tools", "House", "Architecture" };
		// Slot 0 holds the main menu, and the topic slots follow groupIds order, with Animals at 1
		// through Architecture at 6.
		groups[0] = mainMenu.build();

		// Each topic builder takes its id, a topic title string and a drawable. The same title
		// string comes back in getModeInfo as an addColumn argument of that topic's Table case.
		ModeGroup.Builder animals = new ModeGroup.Builder("Animals", R.string.Animals_topic, R.drawable.main_animals);
		// Every topic lists the same ten suffixes in the same order, Multiple first and Table
		// last, behind its own prefix. getModeInfo's cases for a topic come in a different order,
		// which has no effect because a switch does not depend on case order.
		animals.modeIds = new String[] {"AnimalsMultiple", "AnimalsMultiplePics", "AnimalsEasy", 
						"AnimalsMatch", "AnimalsSequential", "AnimalsTime", "AnimalsTimePics", "AnimalsHard",
						"AnimalsFlashcards", "AnimalsTable"
				};
		// build is called at once, so each slot holds a finished ModeGroup, and no builder is
		// reused by the next topic, which makes its own.
		groups[1] = animals.build();

		ModeGroup.Builder nature = new ModeGroup.Builder("Nature", R.string.Nature_topic, R.drawable.main_nature);
		nature.modeIds = new String[] {"NatureMultiple", "NatureMultiplePics", "NatureEasy", 
						"NatureMatch", "NatureSequential", "NatureTime", "NatureTimePics",	"NatureHard",
						"NatureFlashcards", "NatureTable"
				};
		// Nature, like each later topic, repeats the Animals shape: a new builder, ten modeIds and
		// a build into the next slot.
		groups[2] = nature.build();

		ModeGroup.Builder food = new ModeGroup.Builder("Food", R.string.Food_topic, R.drawable.main_food);
		food.modeIds = new String[] {"FoodMultiple", "FoodMultiplePics", "FoodEasy", 
						"FoodMatch", "FoodSequential", "FoodTime", "FoodTimePics", "FoodHard",
						"FoodFlashcards", "FoodTable"
				};
		groups[3] = food.build();

		ModeGroup.Builder tools = new ModeGroup.Builder("Tools", R.string.Tools_topic, R.drawable.main_tools);
		tools.modeIds = new String[] {"ToolsMultiple", "ToolsMultiplePics", "ToolsEasy", 
						"ToolsMatch", "ToolsSequential", "ToolsTime", "ToolsTimePics", "ToolsHard",
						"ToolsFlashcards", "ToolsTable"
				};
		groups[4] = tools.build();

		ModeGroup.Builder house = new ModeGroup.Builder("House", R.string.House_topic, R.drawable.main_house);
		house.modeIds = new String[] {"HouseMultiple", "HouseMultiplePics", "HouseEasy", 
						"HouseMatch", "HouseSequential", "HouseTime", "HouseTimePics", "HouseHard",
						"HouseFlashcards", "HouseTable"
				};
		groups[5] = house.build();

		// The group id and its groupIds entry are Architecture, but its mode ids use the shorter
		// prefix Arch, and getModeInfo's Arch cases follow that prefix.
		ModeGroup.Builder architecture = new ModeGroup.Builder("Architecture", R.string.Architecture_topic, R.drawable.main_arch);
		architecture.modeIds = new String[] {"ArchMultiple", "ArchMultiplePics", "ArchEasy", 
						"ArchMatch", "ArchSequential", "ArchTime", "ArchTimePics", "ArchHard",
						"ArchFlashcards", "ArchTable"
				};
		groups[6] = architecture.build();

		// Filling a local array and assigning modes once, at the end, meets Java's rule that a
		// static final field is assigned exactly once in the static initializer.
		modes = groups;
	}

	/**
	 * Makes a new builder on every call and caches nothing, so each call does the full build for
	 * the requested id. Quiz modes return the result of QuizInfo.Builder.build, and Table modes
	 * return the result of TableMode.TableModeBuilder.build.
	 */
	@Override
	public ModeInfo getModeInfo(String modeName) {
		// The String switch compares with equals, so ids are case-sensitive, and a null modeName
		// throws NullPointerException before any case is tried. Java rejects duplicate case labels
		// at compile time, so one id can never map to two configurations.
		switch (modeName) {
		
		//===Animals===
				case "AnimalsMultiple": {
					// Four Animals cases, Multiple, MultiplePics, Easy and Match, set name,
					// dataSource, quizType and most other values as builder fields. Every other
					// quiz case passes name, data source and quiz type to
					// StringHelpers.newQuizBuilder and uses setters for the rest.
					QuizInfo.Builder builder = new QuizInfo.Builder<>();
					// In every case the name equals the case label, so the built mode carries the
					// id it was looked up by.
					builder.name = "AnimalsMultiple";
					builder.dataSource = DATA_SOURCE_ANIMALS;
					// Quiz type 2 is shared by the Multiple, MultiplePics, Time and TimePics cases
					// of every topic. Within it, setTimed and a target score of 25 are what
					// separate Time and TimePics from the other two.
					builder.quizType = 2;
					// Name is the answer key and picture the question key. MultiplePics swaps
					// them, and apart from that swap it differs from this case only in id, title
					// and icon.
					builder.setAnswerKeys(nameSortKeysAlt);
					builder.setQuestionKeys(pictureSortKeysAlt);
					// 12 questions, as in every Multiple, MultiplePics, Time, TimePics and Match
					// mode; Easy, Hard and Flashcards ask for 5, and Sequential asks for 30.
					builder.questionCount = 12;
					builder.titleRes = R.string._4_Words;
					builder.iconRes = R.drawable.menu_animals_multiple;
					return builder.build();
				}
				case "AnimalsMultiplePics": {
					QuizInfo.Builder builder = new QuizInfo.Builder<>();
					builder.name = "AnimalsMultiplePics";
					builder.dataSource = DATA_SOURCE_ANIMALS;
					builder.quizType = 2;
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.questionCount = 12;
					builder.titleRes = R.string._4_Pictures;
					builder.iconRes = R.drawable.menu_animals_mult_pics;
					return builder.build();
				}
				case "AnimalsTimePics": {
					// The three arguments are the same values the field-style cases assign to
					// name, dataSource and quizType: here the mode id, the Animals source and quiz
					// type 2.
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("AnimalsTimePics", DATA_SOURCE_ANIMALS, 2);
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					// Only the Time and TimePics cases of each topic call setTimed, and their
					// target score of 25 is likewise set nowhere else.
					builder.setTimed();
					builder.setQuestionCount(12);
					builder.setTargetScore(25);
					builder.setTitle(R.string._4_Pictures___1_Minute);
					builder.setIcon(R.drawable.menu_animals_time_pics);
					return builder.build();
				}
				case "AnimalsEasy": {
					QuizInfo.Builder builder = new QuizInfo.Builder<>();
					builder.name = "AnimalsEasy";
					builder.dataSource = DATA_SOURCE_ANIMALS;
					// Easy is quiz type 3 and Hard is type 4. The two otherwise share every
					// setting: name answering picture questions, 5 questions, start index 0 and 5
					// choices. They differ only in id, title and icon.
					builder.quizType = 3;
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.questionCount = 5;
					// A start index is set only in the Easy, Hard and Flashcards cases, and always
					// to 0.
					builder.startIndex = 0;
					builder.choiceCount = 5;
					builder.titleRes = R.string.Easy;
					builder.iconRes = R.drawable.menu_animals_easy;
					return builder.build();
				}
				case "AnimalsMatch": {
					QuizInfo.Builder builder = new QuizInfo.Builder<>();
					builder.name = "AnimalsMatch";
					builder.dataSource = DATA_SOURCE_ANIMALS;
					// Match is the only mode with quiz type 7 and the only one with 2 choices.
					// Like the MultiplePics modes, it uses the Alt keys with picture as the
					// answer.
					builder.quizType = 7;
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.questionCount = 12;
					builder.choiceCount = 2;
					builder.titleRes = R.string.Drag_mode;
					// Each topic's Match case takes its icon from a menu_main_ drawable, while the
					// other nine cases of the topic use drawables named after the mode.
					builder.setIcon(R.drawable.menu_main_animals);
					return builder.build();
				}
				case "AnimalsSequential": {
					// Sequential is the only quiz type 6, and the only mode using the plain key
					// pair with picture as the answer key. No other mode uses its 30 questions or
					// its target score of 10.
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("AnimalsSequential", DATA_SOURCE_ANIMALS, 6);
					builder.setAnswerKeys(pictureSortKeys);
					builder.setQuestionKeys(nameSortKeys);
					builder.setQuestionCount(30);
					builder.setTargetScore(10);
					builder.setTitle(R.string.Sequential);
					builder.setIcon(R.drawable.menu_animals_six);
					return builder.build();
				}
				case "AnimalsTime": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("AnimalsTime", DATA_SOURCE_ANIMALS, 2);
					builder.setAnswerKeys(nameSortKeysAlt);
					builder.setQuestionKeys(pictureSortKeysAlt);
					builder.setTimed();
					builder.setQuestionCount(12);
					builder.setTargetScore(25);
					builder.setTitle(R.string._4_Words___1_Minute);
					builder.setIcon(R.drawable.menu_animals_time);
					return builder.build();
				}
				case "AnimalsHard": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("AnimalsHard", DATA_SOURCE_ANIMALS, 4);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.setChoiceCount(5);
					builder.setTitle(R.string.Hard);
					builder.setIcon(R.drawable.menu_animals_hard);
					return builder.build();
				}
				case "AnimalsFlashcards": {
					// Flashcards is the only quiz type 5, the only mode that adds a Question flag
					// and the only one with a negative target score. It sets no choice count,
					// unlike Easy and Hard, which share its keys and question count.
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("AnimalsFlashcards", DATA_SOURCE_ANIMALS, 5);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.addOption(Question.Flag.SHOW_TITLE);
					builder.setTargetScore(-1);
					builder.setTitle(R.string.Flashcards);
					builder.setIcon(R.drawable.menu_animals_flashcards);
					return builder.build();
				}
				case "AnimalsTable": {
					// A table mode uses TableMode.TableModeBuilder instead of QuizInfo.Builder.
					// Its build result leaves through the ModeInfo return type, so it has to be
					// assignable to ModeInfo for this to compile.
					TableMode.TableModeBuilder builder = new TableMode.TableModeBuilder<>();
					// AnimalsTable sets name, dataSource, titleRes and iconRes as fields. The
					// other five tables set the same four values with setName, setDataSource,
					// setTitle and setIcon.
					builder.name = "AnimalsTable";
					builder.dataSource = DATA_SOURCE_ANIMALS;
					// Each table has this one column, built from the number 1, the "name" key, the
					// topic's own R.array, the topic title string its ModeGroup also uses, and the
					// header1 and column_name view ids that all six tables share.
					builder.addColumn(1, "name", R.array.table_animals_name, R.string.Animals_topic, R.id.header1, R.id.column_name);
					builder.titleRes = R.string.Table;
					builder.iconRes = R.drawable.menu_animals_table;
					return builder.build();
				}
				
		//=== Nature ===
				case "NatureMultiple": {
					// From here on, each quiz case uses newQuizBuilder and setters only. Apart
					// from id, data source and icon, each sets the same values as the Animals case
					// with the same suffix.
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("NatureMultiple", DATA_SOURCE_NATURE, 2);
					builder.setAnswerKeys(nameSortKeysAlt);
					builder.setQuestionKeys(pictureSortKeysAlt);
					builder.setQuestionCount(12);
					builder.setTitle(R.string._4_Words);
					builder.setIcon(R.drawable.menu_nature_multiple);
					return builder.build();
				}
				case "NatureMultiplePics": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("NatureMultiplePics", DATA_SOURCE_NATURE, 2);
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.setQuestionCount(12);
					builder.setTitle(R.string._4_Pictures);
					builder.setIcon(R.drawable.menu_nature_mult_pics);
					return builder.build();
				}
				case "NatureTimePics": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("NatureTimePics", DATA_SOURCE_NATURE, 2);
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.setTimed();
					builder.setQuestionCount(12);
					builder.setTargetScore(25);
					builder.setTitle(R.string._4_Pictures___1_Minute);
					builder.setIcon(R.drawable.menu_nature_time_pics);
					return builder.build();
				}
				case "NatureEasy": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("NatureEasy", DATA_SOURCE_NATURE, 3);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.setChoiceCount(5);
					builder.setTitle(R.string.Easy);
					builder.setIcon(R.drawable.menu_nature_easy);
					return builder.build();
				}
				case "NatureMatch": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("NatureMatch", DATA_SOURCE_NATURE, 7);
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.setQuestionCount(12);
					builder.setChoiceCount(2);
					builder.setTitle(R.string.Drag_mode);
					builder.setIcon(R.drawable.menu_main_nature);
					return builder.build();
				}
				case "NatureSequential": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("NatureSequential", DATA_SOURCE_NATURE, 6);
					builder.setAnswerKeys(pictureSortKeys);
					builder.setQuestionKeys(nameSortKeys);
					builder.setQuestionCount(30);
					builder.setTargetScore(10);
					builder.setTitle(R.string.Sequential);
					builder.setIcon(R.drawable.menu_nature_six);
					return builder.build();
				}
				case "NatureTime": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("NatureTime", DATA_SOURCE_NATURE, 2);
					builder.setAnswerKeys(nameSortKeysAlt);
					builder.setQuestionKeys(pictureSortKeysAlt);
					builder.setTimed();
					builder.setQuestionCount(12);
					builder.setTargetScore(25);
					builder.setTitle(R.string._4_Words___1_Minute);
					builder.setIcon(R.drawable.menu_nature_time);
					return builder.build();
				}
				case "NatureHard": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("NatureHard", DATA_SOURCE_NATURE, 4);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.setChoiceCount(5);
					builder.setTitle(R.string.Hard);
					builder.setIcon(R.drawable.menu_nature_hard);
					return builder.build();
				}
				case "NatureFlashcards": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("NatureFlashcards", DATA_SOURCE_NATURE, 5);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.addOption(Question.Flag.SHOW_TITLE);
					builder.setTargetScore(-1);
					builder.setTitle(R.string.Flashcards);
					builder.setIcon(R.drawable.menu_nature_flashcards);
					return builder.build();
				}
				case "NatureTable": {
					TableMode.TableModeBuilder builder = new TableMode.TableModeBuilder<>();
					builder.setName("NatureTable");
					builder.setDataSource(DATA_SOURCE_NATURE);
					builder.addColumn(1, "name", R.array.table_nature_name, R.string.Nature_topic, R.id.header1, R.id.column_name);
					builder.setTitle(R.string.Table);
					builder.setIcon(R.drawable.menu_nature_table);
					return builder.build();
				}
			
		//=== Food ===
				case "FoodMultiple": {
					// Food repeats the Nature block with its own prefix, data source and icons, as
					// do Tools, House and Arch. A change to one suffix's settings has to be copied
					// into all six topics to keep them alike.
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("FoodMultiple", DATA_SOURCE_FOOD, 2);
					builder.setAnswerKeys(nameSortKeysAlt);
					builder.setQuestionKeys(pictureSortKeysAlt);
					builder.setQuestionCount(12);
					builder.setTitle(R.string._4_Words);
					builder.setIcon(R.drawable.menu_food_multiple);
					return builder.build();
				}
				case "FoodMultiplePics": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("FoodMultiplePics", DATA_SOURCE_FOOD, 2);
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.setQuestionCount(12);
					builder.setTitle(R.string._4_Pictures);
					builder.setIcon(R.drawable.menu_food_mult_pics);
					return builder.build();
				}
				case "FoodTimePics": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("FoodTimePics", DATA_SOURCE_FOOD, 2);
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.setTimed();
					builder.setQuestionCount(12);
					builder.setTargetScore(25);
					builder.setTitle(R.string._4_Pictures___1_Minute);
					builder.setIcon(R.drawable.menu_food_time_pics);
					return builder.build();
				}
				case "FoodEasy": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("FoodEasy", DATA_SOURCE_FOOD, 3);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.setChoiceCount(5);
					builder.setTitle(R.string.Easy);
					builder.setIcon(R.drawable.menu_food_easy);
					return builder.build();
				}
				case "FoodMatch": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("FoodMatch", DATA_SOURCE_FOOD, 7);
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.setQuestionCount(12);
					builder.setChoiceCount(2);
					builder.setTitle(R.string.Drag_mode);
					builder.setIcon(R.drawable.menu_main_food);
					return builder.build();
				}
				case "FoodSequential": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("FoodSequential", DATA_SOURCE_FOOD, 6);
					builder.setAnswerKeys(pictureSortKeys);
					builder.setQuestionKeys(nameSortKeys);
					builder.setQuestionCount(30);
					builder.setTargetScore(10);
					builder.setTitle(R.string.Sequential);
					builder.setIcon(R.drawable.menu_food_six);
					return builder.build();
				}
				case "FoodTime": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("FoodTime", DATA_SOURCE_FOOD, 2);
					builder.setAnswerKeys(nameSortKeysAlt);
					builder.setQuestionKeys(pictureSortKeysAlt);
					builder.setTimed();
					builder.setQuestionCount(12);
					builder.setTargetScore(25);
					builder.setTitle(R.string._4_Words___1_Minute);
					builder.setIcon(R.drawable.menu_food_time);
					return builder.build();
				}
				case "FoodHard": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("FoodHard", DATA_SOURCE_FOOD, 4);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.setChoiceCount(5);
					builder.setTitle(R.string.Hard);
					builder.setIcon(R.drawable.menu_food_hard);
					return builder.build();
				}
				case "FoodFlashcards": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("FoodFlashcards", DATA_SOURCE_FOOD, 5);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.addOption(Question.Flag.SHOW_TITLE);
					builder.setTargetScore(-1);
					builder.setTitle(R.string.Flashcards);
					builder.setIcon(R.drawable.menu_food_flashcards);
					return builder.build();
				}
				case "FoodTable": {
					TableMode.TableModeBuilder builder = new TableMode.TableModeBuilder<>();
					builder.setName("FoodTable");
					builder.setDataSource(DATA_SOURCE_FOOD);
					builder.addColumn(1, "name", R.array.table_food_name, R.string.Food_topic, R.id.header1, R.id.column_name);
					builder.setTitle(R.string.Table);
					builder.setIcon(R.drawable.menu_food_table);
					return builder.build();
				}
				
		//=== Tools ===
				case "ToolsMultiple": {
					// Every topic's cases run in the same order: Multiple, MultiplePics, TimePics,
					// Easy, Match, Sequential, Time, Hard, Flashcards, Table.
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ToolsMultiple", DATA_SOURCE_TOOLS, 2);
					builder.setAnswerKeys(nameSortKeysAlt);
					builder.setQuestionKeys(pictureSortKeysAlt);
					builder.setQuestionCount(12);
					builder.setTitle(R.string._4_Words);
					builder.setIcon(R.drawable.menu_tools_multiple);
					return builder.build();
				}
				case "ToolsMultiplePics": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ToolsMultiplePics", DATA_SOURCE_TOOLS, 2);
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.setQuestionCount(12);
					builder.setTitle(R.string._4_Pictures);
					builder.setIcon(R.drawable.menu_tools_mult_pics);
					return builder.build();
				}
				case "ToolsTimePics": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ToolsTimePics", DATA_SOURCE_TOOLS, 2);
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.setTimed();
					builder.setQuestionCount(12);
					builder.setTargetScore(25);
					builder.setTitle(R.string._4_Pictures___1_Minute);
					builder.setIcon(R.drawable.menu_tools_time_pics);
					return builder.build();
				}
				case "ToolsEasy": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ToolsEasy", DATA_SOURCE_TOOLS, 3);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.setChoiceCount(5);
					builder.setTitle(R.string.Easy);
					builder.setIcon(R.drawable.menu_tools_easy);
					return builder.build();
				}
				case "ToolsMatch": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ToolsMatch", DATA_SOURCE_TOOLS, 7);
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.setQuestionCount(12);
					builder.setChoiceCount(2);
					builder.setTitle(R.string.Drag_mode);
					builder.setIcon(R.drawable.menu_main_tools);
					return builder.build();
				}
				case "ToolsSequential": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ToolsSequential", DATA_SOURCE_TOOLS, 6);
					builder.setAnswerKeys(pictureSortKeys);
					builder.setQuestionKeys(nameSortKeys);
					builder.setQuestionCount(30);
					builder.setTargetScore(10);
					builder.setTitle(R.string.Sequential);
					builder.setIcon(R.drawable.menu_tools_six);
					return builder.build();
				}
				case "ToolsTime": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ToolsTime", DATA_SOURCE_TOOLS, 2);
					builder.setAnswerKeys(nameSortKeysAlt);
					builder.setQuestionKeys(pictureSortKeysAlt);
					builder.setTimed();
					builder.setQuestionCount(12);
					builder.setTargetScore(25);
					builder.setTitle(R.string._4_Words___1_Minute);
					builder.setIcon(R.drawable.menu_tools_time);
					return builder.build();
				}
				case "ToolsHard": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ToolsHard", DATA_SOURCE_TOOLS, 4);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.setChoiceCount(5);
					builder.setTitle(R.string.Hard);
					builder.setIcon(R.drawable.menu_tools_hard);
					return builder.build();
				}
				case "ToolsFlashcards": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ToolsFlashcards", DATA_SOURCE_TOOLS, 5);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.addOption(Question.Flag.SHOW_TITLE);
					builder.setTargetScore(-1);
					builder.setTitle(R.string.Flashcards);
					builder.setIcon(R.drawable.menu_tools_flashcards);
					return builder.build();
				}
				case "ToolsTable": {
					TableMode.TableModeBuilder builder = new TableMode.TableModeBuilder<>();
					builder.setName("ToolsTable");
					builder.setDataSource(DATA_SOURCE_TOOLS);
					builder.addColumn(1, "name", R.array.table_tools_name, R.string.Tools_topic, R.id.header1, R.id.column_name);
					builder.setTitle(R.string.Table);
					builder.setIcon(R.drawable.menu_tools_table);
					return builder.build();
				}
		
		//=== House ===
				case "HouseMultiple": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("HouseMultiple", DATA_SOURCE_HOUSE, 2);
					builder.setAnswerKeys(nameSortKeysAlt);
					builder.setQuestionKeys(pictureSortKeysAlt);
					builder.setQuestionCount(12);
					builder.setTitle(R.string._4_Words);
					builder.setIcon(R.drawable.menu_house_multiple);
					return builder.build();
				}
				case "HouseMultiplePics": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("HouseMultiplePics", DATA_SOURCE_HOUSE, 2);
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.setQuestionCount(12);
					builder.setTitle(R.string._4_Pictures);
					builder.setIcon(R.drawable.menu_house_mult_pics);
					return builder.build();
				}
				case "HouseTimePics": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("HouseTimePics", DATA_SOURCE_HOUSE, 2);
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.setTimed();
					builder.setQuestionCount(12);
					builder.setTargetScore(25);
					builder.setTitle(R.string._4_Pictures___1_Minute);
					builder.setIcon(R.drawable.menu_house_time_pics);
					return builder.build();
				}
				case "HouseEasy": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("HouseEasy", DATA_SOURCE_HOUSE, 3);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.setChoiceCount(5);
					builder.setTitle(R.string.Easy);
					builder.setIcon(R.drawable.menu_house_easy);
					return builder.build();
				}
				case "HouseMatch": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("HouseMatch", DATA_SOURCE_HOUSE, 7);
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.setQuestionCount(12);
					builder.setChoiceCount(2);
					builder.setTitle(R.string.Drag_mode);
					builder.setIcon(R.drawable.menu_main_house);
					return builder.build();
				}
				case "HouseSequential": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("HouseSequential", DATA_SOURCE_HOUSE, 6);
					builder.setAnswerKeys(pictureSortKeys);
					builder.setQuestionKeys(nameSortKeys);
					builder.setQuestionCount(30);
					builder.setTargetScore(10);
					builder.setTitle(R.string.Sequential);
					builder.setIcon(R.drawable.menu_house_six);
					return builder.build();
				}
				case "HouseTime": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("HouseTime", DATA_SOURCE_HOUSE, 2);
					builder.setAnswerKeys(nameSortKeysAlt);
					builder.setQuestionKeys(pictureSortKeysAlt);
					builder.setTimed();
					builder.setQuestionCount(12);
					builder.setTargetScore(25);
					builder.setTitle(R.string._4_Words___1_Minute);
					builder.setIcon(R.drawable.menu_house_time);
					return builder.build();
				}
				case "HouseHard": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("HouseHard", DATA_SOURCE_HOUSE, 4);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.setChoiceCount(5);
					builder.setTitle(R.string.Hard);
					builder.setIcon(R.drawable.menu_house_hard);
					return builder.build();
				}
				case "HouseFlashcards": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("HouseFlashcards", DATA_SOURCE_HOUSE, 5);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.addOption(Question.Flag.SHOW_TITLE);
					builder.setTargetScore(-1);
					builder.setTitle(R.string.Flashcards);
					builder.setIcon(R.drawable.menu_house_flashcards);
					return builder.build();
				}
				case "HouseTable": {
					TableMode.TableModeBuilder builder = new TableMode.TableModeBuilder<>();
					builder.setName("HouseTable");
					builder.setDataSource(DATA_SOURCE_HOUSE);
					builder.addColumn(1, "name", R.array.table_house_name, R.string.House_topic, R.id.header1, R.id.column_name);
					builder.setTitle(R.string.Table);
					builder.setIcon(R.drawable.menu_house_table);
					return builder.build();
				}
			
		//=== Architecture ===
				case "ArchMultiple": {
					// The Arch cases pair the short Arch id prefix with DATA_SOURCE_ARCH, whose
					// value spells out Architecture in full.
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ArchMultiple", DATA_SOURCE_ARCH, 2);
					builder.setAnswerKeys(nameSortKeysAlt);
					builder.setQuestionKeys(pictureSortKeysAlt);
					builder.setQuestionCount(12);
					builder.setTitle(R.string._4_Words);
					builder.setIcon(R.drawable.menu_arch_multiple);
					return builder.build();
				}
				case "ArchMultiplePics": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ArchMultiplePics", DATA_SOURCE_ARCH, 2);
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.setQuestionCount(12);
					builder.setTitle(R.string._4_Pictures);
					builder.setIcon(R.drawable.menu_arch_mult_pics);
					return builder.build();
				}
				case "ArchTimePics": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ArchTimePics", DATA_SOURCE_ARCH, 2);
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.setTimed();
					builder.setQuestionCount(12);
					builder.setTargetScore(25);
					builder.setTitle(R.string._4_Pictures___1_Minute);
					builder.setIcon(R.drawable.menu_arch_time_pics);
					return builder.build();
				}
				case "ArchEasy": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ArchEasy", DATA_SOURCE_ARCH, 3);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.setChoiceCount(5);
					builder.setTitle(R.string.Easy);
					builder.setIcon(R.drawable.menu_arch_easy);
					return builder.build();
				}
				case "ArchMatch": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ArchMatch", DATA_SOURCE_ARCH, 7);
					builder.setAnswerKeys(pictureSortKeysAlt);
					builder.setQuestionKeys(nameSortKeysAlt);
					builder.setQuestionCount(12);
					builder.setChoiceCount(2);
					builder.setTitle(R.string.Drag_mode);
					builder.setIcon(R.drawable.menu_main_arch);
					return builder.build();
				}
				case "ArchSequential": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ArchSequential", DATA_SOURCE_ARCH, 6);
					builder.setAnswerKeys(pictureSortKeys);
					builder.setQuestionKeys(nameSortKeys);
					builder.setQuestionCount(30);
					builder.setTargetScore(10);
					builder.setTitle(R.string.Sequential);
					builder.setIcon(R.drawable.menu_arch_six);
					return builder.build();
				}
				case "ArchTime": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ArchTime", DATA_SOURCE_ARCH, 2);
					builder.setAnswerKeys(nameSortKeysAlt);
					builder.setQuestionKeys(pictureSortKeysAlt);
					builder.setTimed();
					builder.setQuestionCount(12);
					builder.setTargetScore(25);
					builder.setTitle(R.string._4_Words___1_Minute);
					builder.setIcon(R.drawable.menu_arch_time);
					return builder.build();
				}
				case "ArchHard": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ArchHard", DATA_SOURCE_ARCH, 4);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.setChoiceCount(5);
					builder.setTitle(R.string.Hard);
					builder.setIcon(R.drawable.menu_arch_hard);
					return builder.build();
				}
				case "ArchFlashcards": {
					QuizInfo.Builder builder = StringHelpers.newQuizBuilder("ArchFlashcards", DATA_SOURCE_ARCH, 5);
					builder.setAnswerKeys(nameSortKeys);
					builder.setQuestionKeys(pictureSortKeys);
					builder.setQuestionCount(5);
					builder.setStartIndex(0);
					builder.addOption(Question.Flag.SHOW_TITLE);
					builder.setTargetScore(-1);
					builder.setTitle(R.string.Flashcards);
					builder.setIcon(R.drawable.menu_arch_flashcards);
					return builder.build();
				}
				case "ArchTable": {
					TableMode.TableModeBuilder builder = new TableMode.TableModeBuilder<>();
					builder.setName("ArchTable");
					builder.setDataSource(DATA_SOURCE_ARCH);
					// The Arch table's array and title string use the full Architecture name, even
					// though its id is ArchTable.
					builder.addColumn(1, "name", R.array.table_architecture_name, R.string.Architecture_topic, R.id.header1,
							R.id.column_name);
					builder.setTitle(R.string.Table);
					builder.setIcon(R.drawable.menu_arch_table);
					return builder.build();
				}
				
		// Reached for any id without a case, including the seven group ids such as "MainMenu" or
		// "Animals". modeName is never null here, because a null would already have thrown at the
		// switch.
		default:
			// This is the only way out for a name with no case. Every name listed in a group's
			// modeIds in the static block must have a matching case, or opening that mode
			// throws.
			throw new IllegalArgumentException(StringHelpers.concatTwo("ModeInfoFactory: unknown mode name: ", modeName));
		}
	}
	
	/**
	 * Every instance passes the same static modes array, and Java finishes the static block before
	 * the first constructor runs. Because the array is shared, a write into one of its slots would
	 * show up for every instance.
	 */
	public ModeInfoFactory() {
		super(modes);
	}

}
