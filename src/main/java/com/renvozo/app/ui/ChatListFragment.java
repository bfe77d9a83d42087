package com.renvozo.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.communication.XmppService;
import com.renvozo.app.entity.ChatObject;

/**
 * The chat list of the main menu: the contacts with their last message, its time and tick, and
 * the unread count, newest first; a tap opens the chat with the contact. It is the forward screen's
 * list (ChatListForwardMessage) under a header that shows the user's XMPP state and, while
 * XmppSideMenuActivityWithDrawer.getChatList() loads the contacts, a progress bar.
 */
public class ChatListFragment extends ChatListForwardMessage {

    public View Progressbar_View_header;
    private TextView textViewState;
    private String mTitle;

    public ChatListFragment() {
    }

    public ChatListFragment(String old_title, String new_title) {
        super(old_title, new_title);
        setRetainInstance(true);
        mTitle = new_title;
        ConstantData.CHATLIST = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View list = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_chatlist, container, false);
        view.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Progressbar_View_header = view.findViewById(R.id.chatlist_progress);
        textViewState = (TextView) view.findViewById(R.id.chatlist_state);
        setXMPPServiceState_LoginUser();

        ((ListView) list.findViewById(R.id.subMenulistView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                ChatObject contact = (ChatObject) parent.getItemAtPosition(position);
                // the blank padding rows have no user
                if (contact.getChattingWithUserID().equals("")) {
                    return;
                }
                activity.oppositeuser = (contact.getChattingWithUserID() + "@203.0.113.10").toLowerCase();
                activity.SwitchFragment(new ChatingFragment(mTitle, contact.getCattingWithUserName()), ChatingFragment.MyTag);
            }
        });
        return view;
    }

    /**
     * Shows XmppService.XMPPSERVICESTATELoginUser; called from any thread.
     */
    public void setXMPPServiceState_LoginUser() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (textViewState != null) {
                    textViewState.setText(XmppService.XMPPSERVICESTATELoginUser);
                    textViewState.setTextColor(XmppService.XMPPSERVICESTATELoginUser.equals(XmppService.ONLINE) ? 0xFF2E7D32 : 0xFFC62828);
                }
            }
        });
    }
}
