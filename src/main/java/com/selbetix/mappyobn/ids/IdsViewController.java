package com.selbetix.mappyobn.ids;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.ResponseText;
import com.selbetix.ids.protocol.commands.ShowItem;
import com.selbetix.ids.protocol.commands.UserText;

import java.util.List;

import app.controller.CommandController;
import app.error.Logger;

/**
 * Shows the dialogue on screen: what the user said (userText), what the assistant answers
 * (responseText, spoken by the listener) and the n-best choice list (showItem). It answers
 * nothing back.
 */
public class IdsViewController implements CommandController {

    private ViewControllerListener viewControllerListener;

    public void setViewControllerListener(ViewControllerListener listener) {
        this.viewControllerListener = listener;
    }

    @Override
    public IdsCommand process(IdsCommand command) {
        ViewControllerListener listener = this.viewControllerListener;
        if (listener == null) {
            return null;
        }

        if (command instanceof UserText) {
            listener.onUserSpeech(((UserText) command).getText());
        } else if (command instanceof ResponseText) {
            ResponseText response = (ResponseText) command;
            listener.onIDSSpeech(response.getText(), response.getHint());
        } else if (command instanceof ShowItem) {
            ShowItem showItem = (ShowItem) command;
            String action = showItem.getAction();
            Logger.d("IDS", "showItem " + action);
            if ("show".equals(action)) {
                listener.onNBestShow(showItem.getTitle(), showItem.getSelect(), showItem.getItems());
            } else if ("select".equals(action)) {
                listener.onNBestSelect(showItem.getIndex());
            } else if ("close".equals(action)) {
                listener.onNBestClose();
            }
        }
        return null;
    }

    public interface ViewControllerListener {
        /**
         * text is spoken; hint, when not empty, is shown instead of it.
         */
        void onIDSSpeech(String text, String hint);

        void onUserSpeech(String text);

        void onNBestShow(String title, int selectedIdx, List<String> items);

        void onNBestSelect(int index);

        void onNBestClose();
    }
}
