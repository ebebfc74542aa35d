/*
 * Renders Pack items as EntityView rows whose text depends on the PackageStatus fixed at
 * construction: the description as title, a pick-up or destination address, and a status-specific
 * secondary line. Rows are recycled through a tag-held ViewHolder, and every bind resets the
 * fonts, image and hidden action text before the status branch fills them. When the application
 * package name contains "sender", market rows show a Delete action and delivered rows a
 * Get-receipt action, and both hand the pack to the registered PackageInteractionCallback.
 */
package com.velvatro.dotodo.essentials.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.util.image.ImageFetcher;
import com.velvatro.dotodo.essentials.view.listitem.EntityView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PackageAdapter extends ArrayAdapter {
    /**
     * Set through addPackageInteractionCallback; while it is null, taps on the action text do
     * nothing.
     */
    PackageInteractionCallback packageInteractionCallback;
    private PackageStatus packageStatus;
    /**
     * Shared by all instances and loaded only by a constructor that finds either one still null,
     * so later adapters reuse the fonts already read from the assets.
     */
    private static Typeface typeFaceLight, typeFaceRegular;

    public void addPackageInteractionCallback(PackageInteractionCallback packageInteractionCallback) {
        this.packageInteractionCallback = packageInteractionCallback;
    }

    public PackageAdapter(final Context context, PackageStatus packageStatus) {
        super(context, 0);
        this.packageStatus = packageStatus;

        if (typeFaceLight == null || typeFaceRegular == null) {
            typeFaceLight = Typeface.createFromAsset(getContext().getAssets(), "fonts/robotolight.ttf");
            typeFaceRegular = Typeface.createFromAsset(getContext().getAssets(), "fonts/robotoregular.ttf");
        }
    }



    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        EntityView entityView = (EntityView) convertView;
        if (entityView == null) {
            entityView = new EntityView(getContext());
            holder = new ViewHolder();
            holder.interactTv = entityView.interactTv;
            holder.titleTv = entityView.titleTv;
            holder.primaryTv = entityView.primaryTv;
            holder.secondaryTv = entityView.secondaryTv;
            holder.imageView = entityView.imageView;

            entityView.setTag(holder);
        } else {
            // convertView is the same object as entityView here, so its tag is the holder stored
            // when the row was first built.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.secondaryTv.setTypeface(typeFaceLight);
        holder.primaryTv.setTypeface(typeFaceLight);
        holder.titleTv.setTypeface(typeFaceRegular);

        final Pack pack = (Pack) getItem(position);

        ImageFetcher.fetchWithPackagePlaceholder(getContext(), pack.pictureUrl, holder.imageView);

        // Hidden on every bind because a recycled row may still show the action from another pack;
        // only the sender checks below make it visible again.
        holder.interactTv.setVisibility(View.GONE);

        if (packageStatus.equals(PackageStatus.in_package_market)) {
            holder.titleTv.setText(pack.description);
            holder.primaryTv.setText(getContext().getString(R.string.from) + ": " +pack.addressPickUp.toAddressHumanReadable());
            // The distance runs from the pick-up to the destination address, not from the user;
            // the bid or no-bids suffix is appended to this text just below.
            holder.secondaryTv.setText(getContext().getString(R.string.delivery_distance) + " " + pack.addressPickUp.distanceToInMiles(pack.addressDestination) + " " + getContext().getString(R.string.miles));
            // show delete option if this is sender
            if (getContext().getApplicationContext().getPackageName().contains("sender")) {
                holder.interactTv.setVisibility(View.VISIBLE);
                holder.interactTv.setText(getContext().getString(R.string.Delete));
                holder.interactTv.setTextColor(getContext().getResources().getColor(R.color.red));
                // The listener captures this bind's final pack, and each rebind sets a new
                // listener, so a recycled row reports the pack it currently shows.
                holder.interactTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (packageInteractionCallback != null) {
                            packageInteractionCallback.handlePackageInteraction(pack);
                        }
                    }
                });

            }

            // The suffix follows the distance after " | ": the best-offer label, a dollar sign and
            // the lowest bid's amount when a bid exists, otherwise the no-bids label.
            if (pack.lowestBid != null) {
                holder.secondaryTv.append(" | " + getContext().getString(R.string.best_offer) + " $ " + pack.lowestBid.amount);
            } else {
                holder.secondaryTv.append(" | " + getContext().getString(R.string.no_bids));
            }

        } else if (packageStatus.equals(PackageStatus.waiting_for_courier_confirmation)) {
            holder.titleTv.setText(pack.description);
            holder.primaryTv.setText(getContext().getString(R.string.from) + ": " + pack.addressPickUp.toAddressHumanReadable());
            // waiting for confirmation
            holder.secondaryTv.setText(getContext().getString(R.string.pick_up_date) + ": " + pack.datePickUp);
        } else if (packageStatus.equals(PackageStatus.waiting_for_courier_to_pick_up)) {
            holder.titleTv.setText(pack.description);
            holder.primaryTv.setText(getContext().getString(R.string.from) + ": " + pack.addressPickUp.toAddressHumanReadable());
            // waiting courier to arrive
            holder.secondaryTv.setText(getContext().getString(R.string.pick_up_date) + ": " + pack.datePickUp);
        } else if (packageStatus.equals(PackageStatus.deliver_in_progress)) {
            holder.titleTv.setText(pack.description);
            holder.primaryTv.setText(getContext().getString(R.string.to) + ": " + pack.addressDestination.toAddressHumanReadable());

            // When a password is set it takes the secondary line; otherwise the receiver's name is
            // shown there.
            if (pack.password != null) {
                holder.secondaryTv.setText(getContext().getString(R.string.delivery_password) + " " + pack.password);
            } else {
                holder.secondaryTv.setText(pack.receiverName);
            }

        } else if (packageStatus.equals(PackageStatus.delivered)) {
            holder.titleTv.setText(pack.description);
            holder.primaryTv.setText(getContext().getString(R.string.from) + ": " + pack.addressPickUp.toAddressHumanReadable());
            holder.secondaryTv.setText(getContext().getString(R.string.to) + ": " + pack.addressDestination.toAddressHumanReadable());

            // Same package-name check as the market branch; here the action reads as a receipt
            // request in green, but it calls the same callback method as Delete.
            if (getContext().getApplicationContext().getPackageName().contains("sender")) {
                holder.interactTv.setVisibility(View.VISIBLE);
                holder.interactTv.setText(getContext().getString(R.string.get_receipt));
                holder.interactTv.setTextColor(getContext().getResources().getColor(R.color.green));
                holder.interactTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (packageInteractionCallback != null) {
                            packageInteractionCallback.handlePackageInteraction(pack);
                        }
                    }
                });

            }
        }

        return entityView;
    }



    /**
     * Caches the EntityView children copied in getView so each bind skips the lookups.
     */
    private static class ViewHolder {
        public TextView primaryTv, secondaryTv, titleTv, interactTv;
        public CircleImageView imageView;
    }

    /**
     * Receives the pack whose action text was tapped; one method serves both the Delete and
     * Get-receipt actions, so the pack alone tells which row was tapped.
     */
    public interface PackageInteractionCallback {
        void handlePackageInteraction(Pack pack);
    }
}
