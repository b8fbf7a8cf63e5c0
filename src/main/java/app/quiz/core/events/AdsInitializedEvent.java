package app.quiz.core.events;

/**
 * Posted once the activity has created its ad manager, so banners can be shown.
 */
public class AdsInitializedEvent {
}
