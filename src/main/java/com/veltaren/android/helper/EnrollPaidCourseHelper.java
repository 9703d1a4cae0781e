/*
 * Completes a paid course enrollment on the server, marks the returned course as owned in the
 * local course model, consumes the purchase receipt, and announces the outcome on the event bus.
 * Its dependencies are injected from the application object graph in the constructor, so that
 * graph must exist before the helper is created.
 */
package com.veltaren.android.helper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class EnrollPaidCourseHelper {
    @Inject
    UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    PaymentController paymentController;
    @Inject
    EventBus eventBus;
    @Inject
    CourseModel courseModel;
    @Inject
    UdemyApplication application;

    public EnrollPaidCourseHelper() {
        UdemyApplication.getObjectGraph().inject(this);
    }

    /**
     * Runs synchronously and blocks on the API call. The course must already be in the local
     * model, because its local price and currency are sent with the request. The finally block
     * posts exactly one completion event, carrying the success flag and the exception message,
     * which stays empty on success.
     */
    public void enrollToCourse(String receipt, String subscriptionNumber, long courseId, long priceId,
                               String couponCode, String tokenId, String checksum) {
        Boolean isSuccess = false;
        String errorMsg  = "";
        try {
            Course course = courseModel.load(courseId);
            String userCountry = application.getStringFromSharedPref("com.veltaren.android.sa.theCompleteGuideToI3.country");
            if (StringUtils.isBlank(userCountry)) {
                userCountry = "US"; //Default is US
            }
            String currencyCode = course.getLocalPriceCurrencyCode();
            if(StringUtils.isBlank(currencyCode)) {
                currencyCode = "USD";
            }

            Float price = 0f;
            if (course.getLocalPriceAmountMicros() != null) {
                // Prices are kept in micros, so 4990000 becomes 4.99.
                price = course.getLocalPriceAmountMicros() / 1E06F;
            }
            Course enrolledCourse = apiClient.enrollPaidCourse(courseId, subscriptionNumber, priceId, couponCode, tokenId,
                    price, currencyCode, userCountry, checksum);
            enrolledCourse.setIsMyCourse(true);
            courseModel.saveMyCourse(enrolledCourse);
            if (enrolledCourse != null) {
                // isSuccess is set only after this call, so an exception while consuming the
                // receipt is still reported as a failure.
                paymentController.consume(receipt, subscriptionNumber);
            }
            isSuccess = true;
        } catch (Throwable e) {
            L.e(e);
            errorMsg = e.getMessage();
        } finally {
            eventBus.post(new CourseEnrollCompleteEvent(courseId, isSuccess, errorMsg));
        }
    }

}
