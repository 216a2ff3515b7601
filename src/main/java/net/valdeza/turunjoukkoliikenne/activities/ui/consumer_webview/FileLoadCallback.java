/*
 * Receives the fetch result for one file id and reports it to ConsumerGetFileViewModel. Both
 * methods store the response as lastResult before changing status. An accepted result whose first
 * attachment has data is cached and gives FILE_AVAILABLE. If that attachment has null data the
 * status is FILE_NOT_FOUND, and every other outcome, including an empty list or a rejection, gives
 * LOAD_ERROR. Both methods return false on every path.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.consumer_webview;

import app.callbacks.JobFilter;
import app.model.Attachment;
import app.model.Response;

import java.util.ArrayList;

class FileLoadCallback implements JobFilter {

    final ConsumerGetFileViewModel viewModel;
    final String fileId;

    FileLoadCallback(ConsumerGetFileViewModel viewModel, String fileId) {
        this.viewModel = viewModel;
        this.fileId = fileId;
    }

    @Override
    public boolean accept(Response response) {
        // Set before status so the activity's observer reads this response when the status
        // changes.
        viewModel.lastResult = response;
        if (response.isAccepted()) {
            ArrayList<Attachment> any = (ArrayList<Attachment>) response.getResult();
            // An accepted but empty list skips both inner branches and reaches LOAD_ERROR below.
            if (any.size() > 0) {
                Attachment f = any.get(0);
                if (f.getData() != null) {
                    // Only responses with data are cached, keyed by the file id this callback was
                    // made for.
                    ConsumerGetFileViewModel.resultCache.put(fileId, response);
                    viewModel.status.setValue(ConsumerGetFileViewModel.FILE_AVAILABLE);
                    return false;
                } else {
                    viewModel.status.setValue(ConsumerGetFileViewModel.FILE_NOT_FOUND);
                    return false;
                }
            }
        }
        viewModel.status.setValue(ConsumerGetFileViewModel.LOAD_ERROR);
        return false;
    }

    @Override
    public boolean reject(Response response) {
        viewModel.lastResult = response;
        viewModel.status.setValue(ConsumerGetFileViewModel.LOAD_ERROR);
        return false;
    }

}
