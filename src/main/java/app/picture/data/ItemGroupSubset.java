/*
 * Empty WikiTitles subclass; declares no fields, constructors or methods.
 */
package app.picture.data;

import app.quiz.WikiTitles;

public class ItemGroupSubset extends WikiTitles
{
}
