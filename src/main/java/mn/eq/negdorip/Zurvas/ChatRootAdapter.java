/*
 * Binds a list of ChatRootItem conversations to RecyclerView rows, each showing a company name,
 * last message, date and logo. Rows are inflated from row_chat_root and their views cached in
 * CustomViewHolder. onBindViewHolder fills a row for each position, loading the logo through
 * Picasso or falling back to a fixed icon.
 */
package mn.eq.negdorip.Zurvas;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mn.eq.negdorip.Objects.ChatRootItem;
import mn.eq.negdorip.R;
import mn.eq.negdorip.Utils.Utils;

public class ChatRootAdapter extends RecyclerView.Adapter<ChatRootAdapter.CustomViewHolder> {

	/**
	 * Stored by reference, not copied, so the caller's changes show once the adapter is notified.
	 */
	private ArrayList<ChatRootItem> chatRootItems;
	private Context context;
	private Utils utils;

	public ChatRootAdapter(Context context, ArrayList<ChatRootItem> chatRootItems) {
		this.chatRootItems = chatRootItems;
		this.context = context;
		this.utils = new Utils(context);
	}

	public class CustomViewHolder extends RecyclerView.ViewHolder {
		protected ImageView childrenImageView;
		protected FrameLayout backLayout;
		protected TextView nameTextView;
		protected TextView lastChatTextView;
		protected TextView lastDateTextView;

		public CustomViewHolder(View view) {
			super(view);
			this.childrenImageView = (ImageView) view.findViewById(R.id.childrenImageView);
			this.backLayout = (FrameLayout) view.findViewById(R.id.chat_row_back);
			this.nameTextView = (TextView) view.findViewById(R.id.chatNameTextView);
			this.lastChatTextView = (TextView) view.findViewById(R.id.lastChatTextView);
			this.lastDateTextView = (TextView) view.findViewById(R.id.lastDateTextView);
		}
	}

	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		// Each new row's views are looked up once here and reused on every later bind of that
		// holder.
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_chat_root, null);
		return new CustomViewHolder(v);

	}

	@Override
	public void onBindViewHolder(CustomViewHolder customViewHolder, final int position) {
		final ChatRootItem chatRootItem = chatRootItems.get(position);
		customViewHolder.nameTextView.setText(chatRootItem.getCompanyName());
		customViewHolder.lastChatTextView.setText(chatRootItem.getLastMessage());
		customViewHolder.lastDateTextView.setText(chatRootItem.getDate());

		// A URL of three characters or fewer counts as no image.
		if (chatRootItem.getCompanyImageURL().length() > 3) {
			// The placeholder shows while Picasso loads, and Picasso ties the request to this
			// ImageView, so a later bind of the same row replaces it.
			Picasso.with(this.context).load(chatRootItem.getCompanyImageURL()).placeholder(R.drawable.placeholder).into(customViewHolder.childrenImageView);
		} else {
			// A recycled row may still be loading the previous item's image.
			Picasso.with(this.context).cancelRequest(customViewHolder.childrenImageView);
			customViewHolder.childrenImageView.setImageResource(R.drawable.email);
		}

	}

	@Override
	public int getItemCount() {
		// A null list is reported as empty instead of failing.
		return (null != this.chatRootItems ? this.chatRootItems.size() : 0);
	}
}
