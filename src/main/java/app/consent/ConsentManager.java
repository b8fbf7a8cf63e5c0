package app.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.fragment.app.Fragment;

import b.b.c.j;
import b.l.b.q;

import com.dralerex.easypics.R;
import com.google.ads.consent.ConsentData;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.ads.AdHost;
import app.billing.BillingManager;
import app.dialogs.AdFreeDialog;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds consent state for the process and decides whether the consent form is shown before ads
 * continue; getInstance only works after instance has been assigned.
 */
public class ConsentManager
{
    public static ConsentManager instance;
    public final ConsentInformation consentInfo;
    public ConsentForm consentForm;
    public boolean infoUpdated = false;
    public long lastUpdateTime;
    public ConsentStatus status = ConsentStatus.UNKNOWN;
    public boolean euRequired = true;

    public ConsentManager(Context context)
    {
        consentInfo = ConsentInformation.getInstance(context);
    }

    public static ConsentManager getInstance()
    {
        if (instance == null)
        {
            // Fails fast so callers cannot silently run before the manager is set up.
            throw new IllegalStateException("instance == null");
        }
        return instance;
    }

    public boolean hasConsentData()
    {
        boolean has = false;
        // Consent data only counts when the EU rule applies; outside it this always returns false.
        if (euRequired && consentInfo.g())
        {
            List<?> providers;
            ConsentInformation ci = consentInfo;
            // The provider list is copied while holding the ConsentInformation lock so the check
            // reads one consistent snapshot.
            synchronized (ci)
            {
                ConsentData data = ci.i();
                providers = new ArrayList<>(data.a());
            }
            if (!providers.isEmpty())
            {
                has = true;
            }
        }
        return has;
    }

    public final boolean shouldShowForm()
    {
        // The form is needed only for EU users with no decision yet, and never when a product with
        // flag 1 is owned.
        return euRequired &&
               status == ConsentStatus.UNKNOWN &&
               !BillingManager.getInstance().hasProductWithFlag(1);
    }

    public final void continueAfterConsent(Context context)
    {
        if (context instanceof AdHost)
        {
            ((AdHost) context).onPause2();
        }
    }

    public final boolean isAtLeastState(Context context, b.o.e_2.b_2 state)
    {
        // Non-j contexts never satisfy the lifecycle check, so callers get false rather than a
        // cast failure.
        return (context instanceof j) &&
                ((j) context).l_2.b_4.compareTo(state) >= 0;
    }

    /**
     * Status UNKNOWN falls to the default branch, where skipping depends on the EU rule and owning
     * the flag-1 product.
     */
    public boolean canSkipConsent()
    {
        // Decided by the ordinal of the consent status
        switch (status.ordinal())
        {
            case 1:
                return true;
            case 2:
                return false;
            default:
                return euRequired &&
                        BillingManager.getInstance().hasProductWithFlag(1);
        }
    }

    public class ConsentInfoCallback implements ConsentInfoUpdateListener
    {
        /**
         * A weak reference keeps the callback from holding a finished activity alive while the
         * network request runs.
         */
        public final WeakReference<Context> contextRef;

        public ConsentInfoCallback(Context context)
        {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onConsentInfoUpdated(ConsentStatus consentStatus)
        {
            infoUpdated = true;
            // Records when consent info was last refreshed, using the monotonic clock so
            // wall-clock changes do not affect it.
            lastUpdateTime = SystemClock.elapsedRealtime();
            status = consentStatus;
            // The EU flag is re-read on every update, so a later update can switch the form
            // requirement on or off.
            euRequired = consentInfo.g();
            Log.d("[sampledev] [Consent]", "onConsentInfoUpdated: status = " + consentStatus +
                                     ", eu = " + euRequired);
            if (shouldShowForm())
            {
                loadConsentForm(contextRef.get(), true);
            }
            else
            {
                // Every path through this callback ends either in loading the form or in resuming
                // the host, so the app never waits forever.
                continueAfterConsent(contextRef.get());
            }
        }

        @Override
        public void onFailedToUpdateConsentInfo(String errorDescription)
        {
            Log.d("[sampledev] [Consent]", "onFailedUpdateConsentInfo: " + errorDescription);
            // A failed lookup still resumes the host, so the app carries on without consent info.
            continueAfterConsent(contextRef.get());
        }
    }

    public void loadConsentForm(Context context, boolean nonPersonalized)
    {
        // Only one form at a time; a null context means the host is gone, so nothing is shown.
        if (consentForm != null || context == null)
        {
            return;
        }
        // Builds the form only once the host has reached at least CREATED, avoiding UI work on a
        // host that is not ready.
        if (context instanceof j && !isAtLeastState(context, b.o.e_2.b_2.CREATED))
        {
            return;
        }
        try
        {
            URL privacyUrl = null;
            try
            {
                // A bad URL is only logged and the form is still built with a null privacy URL.
                privacyUrl = new URL("https://sampledev.example/privacy/");
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            ConsentFormCallback callback = new ConsentFormCallback(context);
            String appName = context.getString(R.string.app_name);
            ConsentForm.Builder builder = new ConsentForm.Builder(context, privacyUrl, appName)
                    .withListener(callback)
                    .k()
                    .j();
            if (nonPersonalized)
            {
                builder.h();
            }
            consentForm = builder.build();
            consentForm.i();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            continueAfterConsent(context);
        }
    }

    public class ConsentFormCallback extends ConsentFormListener
    {
        public final WeakReference<Context> contextRef;
        public Handler retryHandler;

        public ConsentFormCallback(Context context)
        {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void c()
        {
            Log.d("[sampledev] [Consent]", "onConsentFormLoaded");
            if (consentForm != null)
            {
                // A successful load cancels a pending retry timeout so it cannot clear the form
                // that is about to show.
                if (retryHandler != null)
                {
                    retryHandler.removeCallbacksAndMessages(null);
                    retryHandler = null;
                }
                try
                {
                    consentForm.j();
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
                retryHandler = new Handler(Looper.getMainLooper());
                retryHandler.postDelayed(() ->
                {
                    ConsentForm form = consentForm;
                    // After 7000 ms, if the form is not showing, it is dropped so a later call may
                    // build a new one, and the host resumes.
                    if (form == null || !form.h())
                    {
                        consentForm = null;
                        continueAfterConsent(contextRef.get());
                    }
                }, 7000);
            }
        }

        @Override
        public void d()
        {
            Log.d("[sampledev] [Consent]", "onConsentFormOpened");
        }

        @Override
        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree)
        {
            Log.d("[sampledev] [Consent]", "onConsentFormClosed: status = " + consentStatus +
                                     ", adFree = " + userPrefersAdFree);
            status = consentStatus;
            // Clearing the form lets loadConsentForm build a new one later.
            consentForm = null;

            if (userPrefersAdFree)
            {
                Context context = contextRef.get();
                // The dialog is shown only on a host that is at least STARTED, avoiding fragment
                // transactions on a stopped activity.
                if (context instanceof j &&
                    isAtLeastState(context, b.o.e_2.b_2.STARTED))
                {
                    q fm = ((j) context).u();
                    // Removes any earlier dialog with the same tag first so at most one is on
                    // screen.
                    Fragment prevFragment = fm.H("dialog");
                    if (prevFragment != null)
                    {
                        b.l.b.a_2 transaction = new b.l.b.a_2(fm);
                        transaction.q(prevFragment);
                        transaction.p = true;
                        transaction.f();
                    }
                    AdFreeDialog.newInstance(true).T0(fm, "dialog");
                }
            }
            else
            {
                continueAfterConsent(contextRef.get());
            }
        }
    }
}
