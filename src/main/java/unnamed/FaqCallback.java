/*
 * Receives the list of FAQData loaded by FaqTask, on the main thread.
 */
package unnamed;

import gov.melvitra.at.ichbinwaehlerisch.api.models.FAQData;

import java.util.List;

public interface FaqCallback {
    void onResult(List<FAQData> result);
}
