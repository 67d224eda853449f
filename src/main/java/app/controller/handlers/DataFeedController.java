/*
 * Turns a data feed into speech: the titles of its contents are joined into one text and returned
 * as a "play" PlayTts command. When that speech completes, a success DataFeedResponse for "news"
 * is sent through the DefaultIdsManager singleton.
 */
package app.controller.handlers;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.ActionCommand;
import com.selbetix.ids.protocol.commands.DataFeed;
import com.selbetix.ids.protocol.commands.DataFeedResponse;
import com.selbetix.ids.protocol.commands.PlayTts;
import com.selbetix.ids.protocol.commands.data.DataFeedContent;

import app.ids.Logger;
import app.resourceids.DefaultIdsManager;

public class DataFeedController extends BaseController {
    private Logger logger = new Logger("DataFeedController");

    @Override
    public IdsCommand process(IdsCommand cmd) {
        DataFeed dataFeed = (DataFeed) cmd;
        this.logger.debug("dataFeed : " + dataFeed);
        // Every title is followed by ", ", so titles A and B give "A, B, ", and a feed with no
        // contents gives no text at all.
        StringBuilder buf = new StringBuilder();
        for (DataFeedContent feed : dataFeed.getContents()) {
            buf.append(feed.getTitle() + ", ");
        }
        String text = buf.toString();
        PlayTts ptts = new PlayTts("play");
        ptts.setText(text);
        ptts.setOnCompletedListener(new ActionCommand.OnCompletedListener() {
            @Override
            public void onCompleted() {
                DataFeedController.this.logger.debug("onCompleted");
                DefaultIdsManager.getInstance().sendCommand(new DataFeedResponse("news", "success"));
            }
        });
        return ptts;
    }
}
