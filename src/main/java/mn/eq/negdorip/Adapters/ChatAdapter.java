package mn.eq.negdorip.Adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mn.eq.negdorip.Objects.ChatItem;
import mn.eq.negdorip.R;
import mn.eq.negdorip.Zurvas.ChatActivity;

/**
 * The messages of ChatActivity, oldest first: the user's own on the right, the company's on the
 * left under its name. The list is the caller's own, not a copy.
 */
public class ChatAdapter extends BaseAdapter {

    public ChatActivity chatActivity;
    private Context context;
    private ArrayList<ChatItem> arrayList;

    public ChatAdapter(Context context, ArrayList<ChatItem> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Showing the oldest row asks for the page before it, unless a request is running or the
        // last page has come.
        if (position == 0 && !chatActivity.isGetBefore && chatActivity.canContinue) {
            chatActivity.getBeforeZurvas();
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_chat, parent, false);
        }
        ChatItem chatItem = arrayList.get(position);
        TextView chatNameTextView = (TextView) convertView.findViewById(R.id.chatNameTextView);
        TextView chatBodyTextView = (TextView) convertView.findViewById(R.id.chatBodyTextView);
        TextView chatTimeTextView = (TextView) convertView.findViewById(R.id.chatTimeTextView);

        if (chatItem.isUserMessage()) {
            ((LinearLayout) convertView).setGravity(Gravity.RIGHT);
            chatNameTextView.setVisibility(View.GONE);
        } else {
            ((LinearLayout) convertView).setGravity(Gravity.LEFT);
            chatNameTextView.setVisibility(View.VISIBLE);
            chatNameTextView.setText(chatItem.getName());
        }
        chatBodyTextView.setText(chatItem.getBody());
        chatTimeTextView.setText(chatItem.getDate());
        return convertView;
    }
}
