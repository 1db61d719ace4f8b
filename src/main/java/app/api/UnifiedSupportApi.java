/*
 * Declares the backend HTTP endpoints as Retrofit calls. They cover a form-encoded token refresh,
 * the user profile, terms acceptance, incident listing, creation and state changes, work notes,
 * rating surveys, the service and category catalogue, attachments, device-id registration and a
 * version check. Each method returns an unexecuted Call, and the caller chooses whether to execute
 * it synchronously or enqueue it. Paths are relative and resolve against the base URL of the
 * Retrofit instance that creates this interface. Retrofit leaves out a @Field or @Query parameter
 * whose value is null, so those arguments may be omitted that way.
 */
package app.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import app.survey.SubmitSurveyRequest;

import sa.gov.dalvorix.unifiedsupport.model.RequestBuilder;
import sa.gov.dalvorix.unifiedsupport.model.attachmentdetails.AttachmentDataResponse;
import sa.gov.dalvorix.unifiedsupport.model.attachments.AttachmentsResponse;
import sa.gov.dalvorix.unifiedsupport.model.avilableservices.AvailableServiceResponse;
import sa.gov.dalvorix.unifiedsupport.model.categories.CategoriesApiResponse;
import sa.gov.dalvorix.unifiedsupport.model.createincident.CreateIncidentApiResponse;
import sa.gov.dalvorix.unifiedsupport.model.createincident.SafetySecurityRequest;
import sa.gov.dalvorix.unifiedsupport.model.incident.IncidentResponseWrapper;
import sa.gov.dalvorix.unifiedsupport.model.modifyincident.IncidentRequest;
import sa.gov.dalvorix.unifiedsupport.model.modifyincident.IncidentResponse;
import sa.gov.dalvorix.unifiedsupport.model.notification.UpdateDeviceIdResponse;
import sa.gov.dalvorix.unifiedsupport.model.rating.GetSurveyQuestionsResponse;
import sa.gov.dalvorix.unifiedsupport.model.rating.RateResponse;
import sa.gov.dalvorix.unifiedsupport.model.refreshtoken.RefreshTokenResponse;
import sa.gov.dalvorix.unifiedsupport.model.terms.TermsResponse;
import sa.gov.dalvorix.unifiedsupport.model.timeline.WorkNotesResponse;
import sa.gov.dalvorix.unifiedsupport.model.update.CheckForUpdateResponse;
import sa.gov.dalvorix.unifiedsupport.model.updateincident.UpdateIncidentRequest;
import sa.gov.dalvorix.unifiedsupport.model.user.UserProfile;
import sa.gov.dalvorix.unifiedsupport.model.user.UserProfileResponse;

/**
 * Incident methods that act on one incident put its identifier into the URL path. Retrofit
 * URL-encodes those path values by default, so the identifier is sent as one path segment.
 */
public interface UnifiedSupportApi {

    // ==================== Authentication ====================

    @FormUrlEncoded
    @POST("token")
    Call<RefreshTokenResponse> refreshToken(
            @Field("grant_type") String grantType,
            @Field("refresh_token") String refreshToken,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret
    );

    // ==================== User Profile ====================

    @Headers("Content-Type: application/json")
    @GET("userinfo")
    Call<UserProfile> getUserInfoByToken(
            @Query("access_token") String accessToken,
            @Query("scope") String scope
    );

    /**
     * Unlike getUserInfoByToken, this passes no token or scope in the query and returns the
     * UserProfileResponse wrapper instead of a bare UserProfile.
     */
    @Headers("Content-Type: application/json")
    @GET("user-info")
    Call<UserProfileResponse> getUserInfo();

    // ==================== Terms ====================

    @Headers("Content-Type: application/json")
    @POST("terms/accept")
    Call<TermsResponse> acceptTerms();

    // ==================== Incidents ====================

    @Headers("Content-Type: application/json")
    @GET("incidents")
    Call<IncidentResponseWrapper> getIncidents();

    /**
     * Serialized as the JSON body, so the fields of RequestBuilder decide what the server receives
     * for an ordinary incident.
     */
    @Headers("Content-Type: application/json")
    @POST("incidents/create")
    Call<CreateIncidentApiResponse> createIncident(@Body RequestBuilder requestBuilder);

    /**
     * Posts to the same incidents/create path as createIncident, so only the JSON shape of
     * SafetySecurityRequest tells the two kinds of incident apart.
     */
    @Headers("Content-Type: application/json")
    @POST("incidents/create")
    Call<CreateIncidentApiResponse> createSafetySecurityIncident(@Body SafetySecurityRequest request);

    /**
     * The sysId is placed into the path, and the UpdateIncidentRequest body carries the change.
     * The result uses the same IncidentResponse type as accept, reject and cancel.
     */
    @Headers("Content-Type: application/json")
    @POST("incidents/{sysId}/update")
    Call<IncidentResponse> updateIncident(
            @Path("sysId") String sysId,
            @Body UpdateIncidentRequest request
    );

    @Headers("Content-Type: application/json")
    @POST("incidents/{sysId}/accept")
    Call<IncidentResponse> acceptIncident(@Path("sysId") String sysId);

    /**
     * Reject takes an IncidentRequest body, the same request type that cancelIncident uses.
     */
    @Headers("Content-Type: application/json")
    @POST("incidents/{sysId}/reject")
    Call<IncidentResponse> rejectIncident(
            @Path("sysId") String sysId,
            @Body IncidentRequest request
    );

    /**
     * The path placeholder here is named incidentId rather than sysId, but it fills the same
     * position in the URL as in the other incident actions.
     */
    @Headers("Content-Type: application/json")
    @POST("incidents/{incidentId}/cancel")
    Call<IncidentResponse> cancelIncident(
            @Path("incidentId") String incidentId,
            @Body IncidentRequest request
    );

    // ==================== Timeline & Work Notes ====================

    @Headers("Content-Type: application/json")
    @GET("incidents/{sysId}/work-notes")
    Call<WorkNotesResponse> getWorkNotes(@Path("sysId") String sysId);

    // ==================== Rating ====================

    @Headers("Content-Type: application/json")
    @POST("incidents/{sysId}/rate")
    Call<RateResponse> rateIncident(
            @Body SubmitSurveyRequest submitSurveyRequest,
            @Path("sysId") String sysId
    );

    /**
     * Declares no body or path argument, so it fetches the survey questions in general rather than
     * for one incident.
     */
    @Headers("Content-Type: application/json")
    @POST("incidents/usc-survey-questions")
    Call<GetSurveyQuestionsResponse> getSurveyQuestions();

    // ==================== Services ====================

    @Headers("Content-Type: application/json")
    @GET("available-services")
    Call<AvailableServiceResponse> getAvailableServices();

    /**
     * The argument named parentId fills the {categoryId} path segment, and locale is sent as the
     * lang query parameter.
     */
    @Headers("Content-Type: application/json")
    @GET("nested-levels/{categoryId}")
    Call<CategoriesApiResponse> getNestedLevels(
            @Path("categoryId") String parentId,
            @Query("lang") String locale
    );

    // ==================== Attachments ====================

    @Headers("Content-Type: application/json")
    @GET("attachments/{sysId}")
    Call<AttachmentsResponse> getAttachments(@Path("sysId") String sysId);

    /**
     * The map is serialized as a flat JSON object of string keys and values. The keys the server
     * expects are not fixed by this signature.
     */
    @Headers("Content-Type: application/json")
    @POST("attachment-by-id")
    Call<AttachmentDataResponse> getAttachmentById(@Body Map<String, String> body);

    // ==================== Notifications ====================

    @Headers("Content-Type: application/json")
    @POST("UpdateRegisterdDeviceID")
    Call<UpdateDeviceIdResponse> updateDeviceId(@Body Map<String, String> body);

    // ==================== Version Update ====================

    @Headers("Content-Type: application/json")
    @POST("version/update")
    Call<CheckForUpdateResponse> checkForUpdate(@Body Map<String, String> body);
}
