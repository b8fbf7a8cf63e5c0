/*
 * Declares BillingManager.PurchaseListener as implemented but adds no members itself.
 */
package app.quiz.core;

import app.billing.BillingManager;

public class QuizItem implements BillingManager.PurchaseListener
{
}
