/*
 * Tracks ad consent state and drives the consent flow of the ad consent library. A
 * ConsentInfoListener receives the consent info update and stores the status and whether the
 * request location is in the EEA or unknown. It then either loads the consent form or hands
 * control to the current AdHost through continueAfterConsent. A ConsentFormCallback shows the
 * loaded form and falls back to continuing after a timed wait on errors. On close it either opens
 * the store dialog for the ad-free choice or continues. Both listeners are inner classes that
 * write this instance's fields, and both hold their context weakly.
 */
package app.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.ads.AdHost;
import app.billing.BillingManager;
import app.quiz.core.store.StoreDialog;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ConsentManager
{
    /**
     * Shared instance returned by getInstance; it has to be assigned before getInstance is called,
     * otherwise that call throws.
     */
    public static ConsentManager instance;
    public final ConsentInformation consentInformation;
    /**
     * Form currently loading or showing. While it is non-null, loadConsentForm builds no other
     * form; it is cleared when the form closes or when the error timer gives up.
     */
    public ConsentForm consentForm;
    /**
     * Set by each successful info update and cleared by reset; lastUpdateTime holds the
     * elapsedRealtime milliseconds of that update.
     */
    public boolean infoUpdated = false;
    public long lastUpdateTime;
    public ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    /**
     * Starts true so the EEA checks apply until the first info update replaces it with the
     * library's location result.
     */
    public boolean euRequired = true;

    public ConsentManager(Context context)
    {
        consentInformation = ConsentInformation.getInstance(context);
    }

    public static ConsentManager getInstance()
    {
        if (instance == null)
        {
            throw new IllegalStateException("instance == null");
        }
        return instance;
    }

    /**
     * True only when EEA rules apply, the library reports the location as EEA or unknown, and it
     * lists at least one ad provider; an empty provider list gives false.
     */
    public boolean hasConsentData()
    {
        boolean has = false;
        if (euRequired && consentInformation.isRequestLocationInEeaOrUnknown())
        {
            List<AdProvider> providers = consentInformation.getAdProviders();
            if (!providers.isEmpty())
            {
                has = true;
            }
        }
        return has;
    }

    /**
     * The form is wanted only when EEA rules apply, no status is known yet, and the user owns no
     * billing product carrying flag 1; owning such a product skips the form.
     */
    public final boolean shouldShowForm()
    {
        return euRequired &&
               consentStatus == ConsentStatus.UNKNOWN &&
               !BillingManager.getInstance().hasProductWithFlag(1);
    }

    /**
     * Hands control back to the host activity's ad setup; contexts that are not AdHost, including
     * null from a cleared weak reference, are ignored.
     */
    public final void continueAfterConsent(Context context)
    {
        if (context instanceof AdHost)
        {
            ((AdHost) context).initAdsConsent();
        }
    }

    /** Forgets the consent given, so the form is asked for again. */
    public void reset()
    {
        // Both the library's stored status and the cached copy go back to UNKNOWN, so
        // shouldShowForm asks for the form again on the next update.
        consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
        consentStatus = ConsentStatus.UNKNOWN;
        infoUpdated = false;
    }

    public final boolean isAtLeastState(Context context, Lifecycle.State state)
    {
        // Non-AppCompatActivity contexts never satisfy the lifecycle check, so callers get false
        // rather than a cast failure.
        return (context instanceof AppCompatActivity) &&
                ((AppCompatActivity) context).getLifecycle().getCurrentState().isAtLeast(state);
    }

    public boolean hasConsented()
    {
        // Decided by the consent status
        switch (consentStatus)
        {
            case NON_PERSONALIZED:
                return true;
            case PERSONALIZED:
                return false;
            // Any other status, such as UNKNOWN, counts only when EEA rules apply and the user
            // owns a billing product with flag 1.
            default:
                return euRequired &&
                        BillingManager.getInstance().hasProductWithFlag(1);
        }
    }

    /**
     * Receives the result of a consent info request; the context is held weakly, so
     * contextRef.get() may return null by the time the callback runs.
     */
    public class ConsentInfoListener implements ConsentInfoUpdateListener
    {
        public final WeakReference<Context> contextRef;

        public ConsentInfoListener(Context context)
        {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onConsentInfoUpdated(ConsentStatus consentStatus)
        {
            infoUpdated = true;
            lastUpdateTime = SystemClock.elapsedRealtime();
            ConsentManager.this.consentStatus = consentStatus;
            // The EEA flag is refreshed on each update, so the shouldShowForm check below uses the
            // current location result.
            euRequired = consentInformation.isRequestLocationInEeaOrUnknown();
            Log.d("[sampledev] [Consent]", "onConsentInfoUpdated: status = " + consentStatus +
                                     ", eu = " + euRequired);
            if (shouldShowForm())
            {
                // A form opened from an info update always offers the ad-free option.
                loadConsentForm(contextRef.get(), true);
            }
            else
            {
                continueAfterConsent(contextRef.get());
            }
        }

        @Override
        public void onFailedToUpdateConsentInfo(String errorDescription)
        {
            Log.d("[sampledev] [Consent]", "onFailedUpdateConsentInfo: " + errorDescription);
            // A failed update still continues to ad setup, keeping whatever status and EEA flag
            // were held before.
            continueAfterConsent(contextRef.get());
        }
    }

    /**
     * Builds the form with personalized and non-personalized options, plus ad-free when
     * offerAdFree is set, and starts loading it. It returns at once if a form is already pending
     * or the context is null. Any exception while building or loading continues to ad setup
     * instead.
     */
    public void loadConsentForm(Context context, boolean offerAdFree)
    {
        if (consentForm != null || context == null)
        {
            return;
        }
        // The instanceof test is needed because isAtLeastState returns false for every other
        // context type, which would otherwise block them; only an AppCompatActivity not yet
        // CREATED is skipped.
        if (context instanceof AppCompatActivity && !isAtLeastState(context, Lifecycle.State.CREATED))
        {
            return;
        }
        try
        {
            URL privacyUrl = null;
            try
            {
                privacyUrl = new URL("https://sampledev.example/privacy/");
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            ConsentFormCallback callback = new ConsentFormCallback(context);
            ConsentForm.Builder builder = new ConsentForm.Builder(context, privacyUrl)
                    .withListener(callback)
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption();
            if (offerAdFree)
            {
                builder.withAdFreeOption();
            }
            // consentForm is stored before load() so that onConsentFormLoaded finds the form to
            // show.
            consentForm = builder.build();
            consentForm.load();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            continueAfterConsent(context);
        }
    }

    /**
     * Reacts to the form's lifecycle events; retryHandler holds the single pending error timer of
     * this callback.
     */
    public class ConsentFormCallback extends ConsentFormListener
    {
        public final WeakReference<Context> contextRef;
        public Handler retryHandler;

        public ConsentFormCallback(Context context)
        {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onConsentFormLoaded()
        {
            Log.d("[sampledev] [Consent]", "onConsentFormLoaded");
            if (consentForm != null)
            {
                // A form that loads after an error cancels the pending fallback timer, so the
                // timer cannot continue ad setup over the shown form.
                if (retryHandler != null)
                {
                    retryHandler.removeCallbacksAndMessages(null);
                    retryHandler = null;
                }
                try
                {
                    consentForm.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    continueAfterConsent(contextRef.get());
                }
            }
        }

        @Override
        public void onConsentFormError(String errorDescription)
        {
            Log.d("[sampledev] [Consent]", "onConsentFormError: " + errorDescription);

            // Retry after a delay unless the form is showing by then
            if (retryHandler == null)
            {
                // Only the first error starts a timer, so later errors add nothing. After 7000 ms,
                // if no form is showing, the pending form is dropped and ad setup continues.
                retryHandler = new Handler(Looper.getMainLooper());
                retryHandler.postDelayed(() ->
                {
                    ConsentForm form = consentForm;
                    if (form == null || !form.isShowing())
                    {
                        consentForm = null;
                        continueAfterConsent(contextRef.get());
                    }
                }, 7000);
            }
        }

        @Override
        public void onConsentFormOpened()
        {
            Log.d("[sampledev] [Consent]", "onConsentFormOpened");
        }

        @Override
        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree)
        {
            Log.d("[sampledev] [Consent]", "onConsentFormClosed: status = " + consentStatus +
                                     ", adFree = " + userPrefersAdFree);
            // Closing stores the user's choice and clears consentForm, so a later loadConsentForm
            // can build a new form.
            ConsentManager.this.consentStatus = consentStatus;
            consentForm = null;

            // Choosing ad-free opens the store dialog instead of continuing, and only when the
            // activity is at least STARTED; otherwise nothing further happens in this branch.
            if (userPrefersAdFree)
            {
                Context context = contextRef.get();
                if (context instanceof AppCompatActivity &&
                    isAtLeastState(context, Lifecycle.State.STARTED))
                {
                    FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                    // An existing fragment tagged "dialog" is removed synchronously with commitNow
                    // before the store dialog is shown under the same tag.
                    Fragment prevFragment = fm.findFragmentByTag("dialog");
                    if (prevFragment != null)
                    {
                        fm.beginTransaction()
                                .remove(prevFragment)
                                .setReorderingAllowed(true)
                                .commitNow();
                    }
                    StoreDialog.newInstance(true).show(fm, "dialog");
                }
            }
            else
            {
                continueAfterConsent(contextRef.get());
            }
        }
    }
}
