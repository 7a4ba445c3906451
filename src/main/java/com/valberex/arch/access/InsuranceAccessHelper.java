/*
 * Wraps Volley GET requests for insurance policy and pricing lists in RxJava Observables, using a
 * Gson TypeToken to tell the request which list type to produce.
 */
package com.valberex.arch.access;

import com.valberex.arch.data.InsurancePolicy;
import com.valberex.arch.data.Pricing;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

public class InsuranceAccessHelper {

    public static Observable<ArrayList<InsurancePolicy>> getFromServerTest(VolleyHandler volleyHandler, Map<String, String> headers, String insuranceUrl){
        // The request is built and queued inside create, so nothing is sent until subscription,
        // and each subscriber sends its own request.
        return Observable.create(subscriber-> {
            TypeToken<ArrayList<InsurancePolicy>> type = new TypeToken<ArrayList<InsurancePolicy>>() {
            };
            // On success the parsed list is emitted once, then the stream completes; the error
            // callback's second argument is ignored and only the error is passed on.
            GetRequest<ArrayList<InsurancePolicy>> request = new GetRequest<>(insuranceUrl, type, headers, result -> {
                subscriber.onNext(result);
                subscriber.onComplete();
            }, (error, vehicleNo) -> subscriber.onError(error));
            volleyHandler.getRequestQueue().add(request);
        });
    }

    public static Observable<ArrayList<Pricing>> getFromServerPricingTest(VolleyHandler volleyHandler, Map<String, String> headers, String insuranceUrl){
        // Same flow as getFromServerTest; only the element type, Pricing, differs.
        return Observable.create(subscriber-> {
            TypeToken<ArrayList<Pricing>> type = new TypeToken<ArrayList<Pricing>>() {
            };
            GetRequest<ArrayList<Pricing>> request = new GetRequest<>(insuranceUrl, type, headers, result -> {
                subscriber.onNext(result);
                subscriber.onComplete();
            }, (error, vehicleNo) -> subscriber.onError(error));
            volleyHandler.getRequestQueue().add(request);
        });
    }
}
