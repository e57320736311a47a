/*
 * Fetches items with a GET on a URL built from a template and the request title, then hands the
 * raw response to the StateWriter in ITEMS mode. Unlike the POST tasks, it runs no error parsing
 * on the response.
 */
package audiobooks.search.data;

import audiobooks.search.model.AppInfo;
import audiobooks.search.model.UrlTemplates;
import audiobooks.search.model.writer.ModeSet;
import audiobooks.search.model.writer.StateWriter;
import audiobooks.search.model.writer.WriterState;

final class ItemsFetchTask implements Runnable {
    final AppInfo request;
    final StateWriter callback;
    final DataController controller;

    ItemsFetchTask(DataController controller, AppInfo request, StateWriter callback) {
        this.controller = controller;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        WriterState state = new WriterState();
        state.mode = ModeSet.ITEMS;
        try {
            // rank is 1-based: rank 1 picks urls[0], and the title fills the template's format
            // slot. A rank out of range throws, and the state is then written without a value.
            String url = String.format(UrlTemplates.urls[request.rank - 1], request.title);
            String responseString = HttpHelper.execute(url, null, HttpConfig.GET);
            state.value = responseString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.write(state);
    }
}
