/*
 * Retrofit declarations for the main REST endpoints; Retrofit generates the implementation from
 * the annotations. Methods that return a value block the calling thread until the response is
 * parsed. getVisitHash instead takes a Callback, returns at once, and delivers the Visit later.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.dao.model.Visit;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public class UdemyAPI {

    public interface UdemyAPIClient {
        /**
         * The user id is substituted into the {id} segment of the path.
         */
        @GET("/users/{id}/fraud")
        User checkFraudUser(@Path("id") Long userId);

        /**
         * Each argument becomes a query parameter with the name shown; Retrofit leaves out any
         * whose value is null.
         */
        @GET("/visits")
        void getVisitHash(@Query("utm_id") String utmId, @Query("utm_source") String utmSource,
                          @Query("utm_term") String utmTerm, @Query("utm_medium") String utmMedium,
                          @Query("utm_matchtype") String utmMatchType, @Query("utm_content") String utmContent,
                          @Query("utm_name") String utmName, Callback<Visit> callback);

        /**
         * Sent as a form-encoded POST body. The course id goes into the path, and every other
         * argument becomes a named form field.
         */
        @FormUrlEncoded
        @POST("/courses/{id}/enroll")
        Course enrollPaidCourse(@Path("id") long courseId, @Field("subscription_number") String subscriptionNumber,
                                @Field("price_id") long priceId, @Field("coupon_code") String couponCode,
                                @Field("token_id") String tokenId, @Field("price") Float price,
                                @Field("currency_code") String currencyCode, @Field("user_country") String userCountry,
                                @Field("checksum") String checksum);

        @GET("/courses/{id}")
        Course getCourse(@Path("id") Long id);

        @GET("/users/me")
        User getMe();
    }
}
