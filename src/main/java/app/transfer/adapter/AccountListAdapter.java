/*
 * Builds one card per Portfolio for a list widget and picks the header text, icon and circle
 * colour from the one-letter portfolioType code. A row shows a section header only when it is the
 * first row or when its type differs from the row above. Otherwise the header is hidden, so
 * sections appear only if the caller keeps equal types next to each other. The card's text lines
 * come from field1 to field4. Each call inflates a new card instead of reusing the recycled view.
 */
package app.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Portfolio;
import app.util.TypefaceCache;
import com.elrobex.bankntt.mb.nttmobile.R;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes to this list show up on the next getCount or
     * getView.
     */
    public List<Portfolio> items;
    public Context context;

    public AccountListAdapter(List<Portfolio> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the portfolio's own portfolioId rather than the position, so ids stay tied
        // to portfolios if the list order changes.
        return items.get(position).portfolioId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Portfolio p = items.get(position);
        // The recycled view argument is ignored and a new card is inflated. That matters here
        // because the header may be set to GONE or given a new margin below, and neither is ever
        // reset. A reused card could carry that state into a row that needs its header.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.i_newpickproduct, parent, false);// product cards

        TextView headerText = (TextView) layout.findViewById(R.id.indicator);
        ImageView imageView = (ImageView) layout.findViewById(R.id.product_image);
        CircleImageView circleTypeImageView = (CircleImageView) layout.findViewById(R.id.avatar);
        TextView labelView = (TextView) layout.findViewById(R.id.label);
        // Codes other than T, G, D and L change nothing here, so the card keeps the header text,
        // icon and circle image from the inflated layout.
        if ("T".equals(p.portfolioType)) {
            headerText.setText(R.string.product_time_deposit);
            imageView.setImageResource(R.drawable.ic_icon_deposito);
            circleTypeImageView.setImageResource(R.color.circle_account_td);
        } else if ("G".equals(p.portfolioType)) {
            headerText.setText(R.string.product_gov_bond);
            imageView.setImageResource(R.drawable.ic_icon_sbn);
            circleTypeImageView.setImageResource(R.color.circle_account_gb);
        } else if ("D".equals(p.portfolioType)) {
            headerText.setText(R.string.product_accounts);
            imageView.setImageResource(R.drawable.ic_icon_rekening);
            circleTypeImageView.setImageResource(R.color.circle_account_sa);
        } else if ("L".equals(p.portfolioType)) {
            headerText.setText(R.string.menu_loan);
            imageView.setImageResource(R.drawable.ic_icon_utang);
            circleTypeImageView.setImageResource(R.color.circle_account_do);
        }

        // The first row always keeps its header visible, with the same string resources as the
        // chain above.
        if (position == 0) {
            if ("D".equals(p.portfolioType)) {
                headerText.setText(context.getString(R.string.product_accounts));
            } else if ("L".equals(p.portfolioType)) {
                headerText.setText(context.getString(R.string.menu_loan));
            } else if ("T".equals(p.portfolioType)) {
                headerText.setText(context.getString(R.string.product_time_deposit));
            } else if ("G".equals(p.portfolioType)) {
                headerText.setText(context.getString(R.string.product_gov_bond));
            }
        } else {
            // Grouping relies on rows of the same type being adjacent in items. A type that
            // reappears after a different type gets a second header. p.portfolioType must not be null here.
            Portfolio prevPortfolio = (Portfolio) getItem(position - 1);
            // Example with types D, D, T: row 0 shows the accounts header, row 1 hides its header
            // because it matches row 0, and row 2 shows the time deposit header with the extra top
            // margin.
            if (p.portfolioType.equals(prevPortfolio.portfolioType)) {
                headerText.setVisibility(View.GONE);
            } else {
                if ("D".equals(p.portfolioType)) {
                    headerText.setText(context.getString(R.string.product_accounts));
                } else if ("L".equals(p.portfolioType)) {
                    headerText.setText(context.getString(R.string.menu_loan));
                } else if ("T".equals(p.portfolioType) || "TB".equals(p.portfolioType)) {
                    headerText.setText(context.getString(R.string.product_time_deposit));
                } else if ("G".equals(p.portfolioType) || "GB".equals(p.portfolioType)) {
                    headerText.setText(context.getString(R.string.product_gov_bond));
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The top margin separates a new section from the one above it. setMargins takes
                // pixels, so the gap looks different on screens of different density.
                layoutParams.setMargins(0, 30, 0, 0);
                headerText.setLayoutParams(layoutParams);
                headerText.setTypeface(TypefaceCache.getTypeface(context, 2));
            }
        }

        TextView nameText = (TextView) layout.findViewById(R.id.amount2);
        // Shown as "field1 (field2)"; a null field appears as the text "null" through string
        // concatenation.
        nameText.setText(p.field1 + " (" + p.field2 + ")");

        TextView refView = (TextView) layout.findViewById(R.id.name);
        refView.setText(p.field3);
        refView.setTypeface(TypefaceCache.getDefaultTypeface(context));

        TextView balanceText = (TextView) layout.findViewById(R.id.account_image);
        balanceText.setText(p.field4);

        return layout;
    }

    public void setHeaderVisible(boolean visible) {
    }
}
