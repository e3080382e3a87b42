/*
 * Lists pending invitations in a RecyclerView. Each row shows a profile picture loaded with
 * Picasso, a dealer name and an invitation code. A tap on the row cell passes the row position to
 * the given listener, with null in place of the view.
 */
package com.pelrilix.uk.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrilix.uk.Interface.RecyclerItemClickListener;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Wrapper.InvitationWrapper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class InvitesAdapter extends RecyclerView.Adapter<InvitesAdapter.ViewHolder> {

    private ArrayList<InvitationWrapper.DataBean> list;
    private Context context;
    private RecyclerItemClickListener.OnItemClickListener onItemClickListener;

    /**
     * Takes a raw ArrayList and keeps it as is, so each element must be an
     * InvitationWrapper.DataBean. Otherwise reading it in onBindViewHolder throws a
     * ClassCastException.
     */
    public InvitesAdapter(ArrayList resultBeansArrayList, Context context, RecyclerItemClickListener.OnItemClickListener onItemClickListener) {
        this.list = resultBeansArrayList;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invites, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        InvitationWrapper.DataBean data = list.get(position);
        // Picasso shows the photo_base1 placeholder until the image from getImage_name has loaded
        // into the row.
        Picasso.get().load(data.getImage_name()).placeholder(R.mipmap.photo_base1).into(holder.mProfileImg);

        holder.mDealersNameTv.setText(data.getName());
        holder.mInviteCodeTv.setText(data.getInvitation_code());

        holder.mCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view argument is always null here, so the listener can rely only on the
                // position captured at bind time.
                onItemClickListener.onItemClick(null, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the four child views of one item_invites row, found once when the row is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mCell;
        private ImageView mProfileImg;
        private TextView mDealersNameTv, mInviteCodeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mProfileImg = (ImageView) itemView.findViewById(R.id.profileImg);
            mDealersNameTv = (TextView) itemView.findViewById(R.id.dealersNameTv);
            mInviteCodeTv = (TextView) itemView.findViewById(R.id.inviteCodeTv);
            mCell = (RelativeLayout) itemView.findViewById(R.id.cell);
        }
    }
}
