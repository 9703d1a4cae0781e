/*
 * Retrofit callback that receives a visit. When the visit carries a non-blank hash, it stores that
 * hash as the static visit token on the request interceptor, persists it and restarts the visit
 * refresh timer. It also stores the visitor hash and the country id when each is present. Failures
 * are only logged, so any earlier tokens stay in place.
 */
package unnamed;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.SetupVisitJob;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetupVisitCallback implements Callback<Visit> {
    final SetupVisitJob job;

    public SetupVisitCallback(SetupVisitJob apiJob) {
        job = apiJob;
    }

    @Override
    public void success(Visit visit, Response response) {
        handleVisit(visit, response);
    }

    public void handleVisit(Visit visit, Response response) {
        // A null visit or a blank hash is ignored entirely, so the visitor and country are not
        // looked at either.
        if (visit != null && StringUtils.isNotBlank(visit.getHash())) {
            UdemyAPIRequestInterceptor.visitToken = visit.getHash();
            job.application.addToSharedPref("com.veltaren.android.sa.theCompleteGuideToI3.visit", UdemyAPIRequestInterceptor.visitToken);

            //Refresh the time when we got the visit token
            SetupVisitJob.updateVisitRefreshTimer(job.application);

            // The visitor token is replaced only when the visitor has a non-blank hash; otherwise
            // the previous value stays.
            if (visit.getVisitor() != null && StringUtils.isNotBlank(visit.getVisitor().getHash())) {
                UdemyAPIRequestInterceptor.visitorToken = visit.getVisitor().getHash();

                job.application.addToSharedPref("com.veltaren.android.sa.theCompleteGuideToI3.visitor", UdemyAPIRequestInterceptor.visitorToken);
            }

            if (visit.getCountry() != null && StringUtils.isNotBlank(visit.getCountry().getId())) {
                // The country id is only persisted to preferences and is not kept in a static
                // field.
                job.application.addToSharedPref("com.veltaren.android.sa.theCompleteGuideToI3.country", visit.getCountry().getId());
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        L.e(error);
    }
}
