/*
 * Builds the store list from the product catalog's live data. Each row shows a title and either an
 * owned mark or a price, and picking a row starts a billing flow. The ad-free flag is read from
 * the arguments on each creation. It limits the list to products whose sortOrder has bit 1 set,
 * and it makes closing the dialog hand control back to the consent manager. Create it with
 * newInstance, because onCreateDialog requires the arguments.
 */
package app.quiz.core.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.dralerex.easypics.R;

import app.billing.BillingManager;
import app.billing.Product;
import app.billing.ProductCatalog;
import app.consent.ConsentManager;
import app.quiz.core.listeners.CancelClickListener;

/**
 * The store: the catalog's products with their price and owned state; picking one starts its
 * purchase. Opened for the consent form's ad-free choice it offers only the remove-ads product,
 * and closing it then lets the ads set-up go on.
 */
public class StoreDialog extends DialogFragment {

    public static StoreDialog newInstance(boolean adFree) {
        StoreDialog dialog = new StoreDialog();
        Bundle args = new Bundle();
        args.putBoolean("ad-free", adFree);
        dialog.setArguments(args);
        return dialog;
    }

    public boolean adFree;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was made without arguments.
        adFree = requireArguments().getBoolean("ad-free");
        final ArrayAdapter<Product> adapter = new ArrayAdapter<Product>(requireContext(), android.R.layout.simple_list_item_1) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Product p = getItem(position);
                // When bit 2 of sortOrder is set, the limit comes before the group name, so a
                // limit of 50 shows as "50 " followed by the group string.
                String title = (p.sortOrder & 2) == 2 ? p.limit + " " + getString(p.group) : getString(p.group);
                // An owned mark takes the place of the price. With neither, the state is empty and
                // only the title is shown.
                String state = p.isPurchased() ? getString(R.string.store_owned)
                        : p.hasSkuDetails() ? p.skuDetails.getPrice() : "";
                view.setText(state.isEmpty() ? title : title + "   " + state);
                view.setCompoundDrawablesWithIntrinsicBounds(p.count, 0, 0, 0);
                return view;
            }
        };
        // Each catalog update clears and refills the rows. The observer is tied to this fragment's
        // lifecycle, so it stops along with it.
        ProductCatalog.requireInstance().productsLiveData.observe(this, products -> {
            adapter.clear();
            for (Product p : products)
                if (!adFree || (p.sortOrder & 1) == 1) adapter.add(p);
        });

        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.menu_store)
                .setAdapter(adapter, (dialog, which) -> buy(adapter.getItem(which)))
                .setNegativeButton(R.string.button_cancel, new CancelClickListener(this))
                .create();
    }

    /** Starts the purchase through the billing client; without the product's details there is no store. */
    public final void buy(Product product) {
        BillingClient billingClient = BillingManager.getInstance().billingClient;
        // An owned product does nothing and shows no message.
        if (product.isPurchased()) {
            return;
        }
        if (billingClient == null || !product.hasSkuDetails()) {
            Toast.makeText(requireContext(), R.string.store_unavailable, Toast.LENGTH_LONG).show();
            return;
        }
        billingClient.launchBillingFlow(requireActivity(),
                BillingFlowParams.newBuilder().setSkuDetails(product.skuDetails).build());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only the instance opened for the consent flow resumes the ad set-up, and it does so on
        // any close, whether or not something was bought.
        if (adFree) {
            ConsentManager.getInstance().continueAfterConsent(getActivity());
        }
    }
}
