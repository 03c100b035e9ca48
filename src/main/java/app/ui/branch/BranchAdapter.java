/*
 * Lists branch offices in a RecyclerView, showing each one's name, street and distance. Each
 * holder wires its click listeners once, when it is created. The listeners read the branch field
 * that onBindViewHolder sets on every bind, so recycled rows always act on the branch they
 * currently show. Tapping a row opens BranchDetailActivity with the branch as the "location"
 * extra. The choose button asks for confirmation and, on Yes, passes the branch code and
 * description to the BranchListFragment.
 */
package app.ui.branch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Branch;
import app.onboarding.biodata.BranchListFragment;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding.BranchDetailActivity;

import java.util.List;

public class BranchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final BranchListFragment listener;
    /**
     * The caller's list is kept by reference, so changes to it show only after the adapter is
     * notified.
     */
    public final List<Branch> items;

    public BranchAdapter(Context context, List<Branch> items, BranchListFragment listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_branch, parent, false);
        return new BranchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates a BranchViewHolder.
        BranchViewHolder view = (BranchViewHolder) holder;
        Branch item = items.get(position);

        view.titleText.setText(item.description);
        view.addressText.setText(item.street);
        // " Km" is appended to the value of getDistance(), e.g. 2.5 gives "2.5 Km".
        view.distanceText.setText(item.getDistance() + " Km");

        // Must be set on each bind, because the listeners made in the holder constructor read it.
        view.branch = item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner class, so its listeners can reach the adapter's context and listener.
     */
    public class BranchViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleText;
        public final TextView addressText;
        public final TextView distanceText;
        public final LinearLayout container;
        public final Button chooseButton;
        public Branch branch;

        public BranchViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.text_branch_name);
            addressText = view.findViewById(R.id.text_branch_address);
            distanceText = view.findViewById(R.id.text_distance);
            container = view.findViewById(R.id.container);
            chooseButton = view.findViewById(R.id.btn_choose);

            container.setOnClickListener(view1 -> {
                Intent intent = new Intent(context, BranchDetailActivity.class);
                // putExtra accepts the branch, so Branch is Serializable or Parcelable.
                intent.putExtra("location", branch);
                context.startActivity(intent);
            });

            chooseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // The dialog uses the root view's context rather than the adapter's stored
                        // context.
                        AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getRootView().getContext());
                        builder.setTitle("Pesan");
                        builder.setMessage("Apakah pilihan kantor cabang anda sudah sesuai ?");
                        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                listener.submitBranchUpdate(branch.branchCode, branch.description);
                            }
                        });
                        // No adds nothing beyond the dialog's default dismissal.
                        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                }
            });
        }
    }
}
