/*
 * For a "show" command, rewrites each list item of the form "name|number" so its number part is
 * decoded, then stores the list back and logs the command. Other actions are only logged, and
 * process always returns null.
 */
package app.controller.handlers;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.ShowItem;

import java.util.List;

import app.ids.Logger;
import app.ids.PhoneNumberCipher;

public class ShowItemController extends BaseController {
    private Logger logger = new Logger("ShowItemController");

    @Override
    public IdsCommand process(IdsCommand cmd) {
        ShowItem showItemCmd = (ShowItem) cmd;
        String action = showItemCmd.getAction();
        char c = '\uffff';
        // The hash case alone is not enough; equals confirms "show", and any other action leaves c
        // at its sentinel so the second switch does nothing.
        switch (action.hashCode()) {
            case 3529469:
                if (action.equals("show")) {
                    c = 0;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                List<String> items = showItemCmd.getItems();
                for (int i = 0; i < items.size(); i++) {
                    String item = items.get(i);
                    // Items of the form "name|number" carry an encoded number in the second part
                    if (item.contains("|")) {
                        String[] contact = item.split("[|]");
                        // An item like "name|" splits to a single part and is left unchanged.
                        if (contact.length > 1) {
                            String phoneNumberOnly = contact[1];
                            // replace swaps every occurrence of the encoded text within the item.
                            items.set(i, items.get(i).replace(phoneNumberOnly, PhoneNumberCipher.getPhoneNumberDecoded(phoneNumberOnly)));
                        }
                    }
                }
                showItemCmd.setItems(items);
                break;
        }
        this.logger.debug("showItem : " + showItemCmd);
        return null;
    }
}
