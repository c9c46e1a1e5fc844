/*
 * Loads the centre data on each call and ends in exactly one view call: showPersonCentre on
 * success, showError with the server's message on a refusal, or showError with the exception
 * message when the request itself fails.
 */
package com.pelmevo.gamesdk.logic.core;

import com.pelmevo.gamesdk.api.GameApi;
import com.pelmevo.gamesdk.bean.BaseResponse;
import com.pelmevo.gamesdk.bean.PersonCentre;
import com.pelmevo.gamesdk.logic.contract.PersonCentreView;
import com.pelmevo.gamesdk.utils.rx.LoadingTransformer;
import com.pelmevo.gamesdk.utils.rx.ResponseCallback;

/**
 * 個人資訊: loads the user-centre data into the page, or tells it the load failed.
 */
public class PersonCentrePresenter {
    private final PersonCentreView view;

    public PersonCentrePresenter(PersonCentreView view) {
        this.view = view;
    }

    public void loadPersonCentre() {
        GameApi.getInstance().getPersonCentre()
                .compose(new LoadingTransformer<BaseResponse<PersonCentre>>())
                .subscribe(new ResponseCallback<BaseResponse<PersonCentre>>(false) {
                    @Override
                    public void onResult(BaseResponse<PersonCentre> response) {
                        if (response.isSuccess()) {
                            view.showPersonCentre(response.getResult());
                        } else {
                            view.showError(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first so ResponseCallback's own handling is kept
                        // before the page is told.
                        super.onError(e);
                        // Throwable.getMessage can return null, so showError must accept a null
                        // desc.
                        view.showError(e.getMessage());
                    }
                });
    }
}
