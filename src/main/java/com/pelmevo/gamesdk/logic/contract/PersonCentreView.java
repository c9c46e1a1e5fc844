/*
 * Each load ends in either showPersonCentre or showError, and showError may also receive a failed
 * request's exception message.
 */
package com.pelmevo.gamesdk.logic.contract;

import com.pelmevo.gamesdk.bean.PersonCentre;

/**
 * The personal centre page as PersonCentrePresenter drives it.
 */
public interface PersonCentreView {
    void showPersonCentre(PersonCentre info);

    void showError(String desc);
}
