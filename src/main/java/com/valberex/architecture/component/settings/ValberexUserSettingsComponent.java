/*
 * Process-wide holder for the languages, speed units and temperature units the settings screen
 * offers, and for seeding the user's language and units. The supported arrays are stored by
 * reference and stay null until their setters run. The default setters write to the injected
 * models only when those models hold no data, so a choice already stored survives.
 */
package com.valberex.architecture.component.settings;

import com.valberex.architecture.component.settings.model.UnitSet;
import com.valberex.architecture.component.settings.model.UserUnitsModel;
import com.valberex.architecture.component.shared.component.BaseComponent;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ValberexUserSettingsComponent extends BaseComponent {

    private String[] supportedLanguages;
    private String[] supportedSpeedUnits;
    private String[] supportedTempUnits;
    @Bean
    UserUnitsModel userUnitsModel;
    @Bean
    UserLanguageModel userLanguageModel;

    public void setSupportedLanguages(String[] languages) {
        supportedLanguages = languages;
    }

    public void setSupportedSpeedUnits(String[] units) {
        supportedSpeedUnits = units;
    }

    public void setSupportedTempUnits(String[] units) {
        supportedTempUnits = units;
    }

    public void setDefaultLanguage(String language) {
        // Seeds only while the stored language is null. Once any value exists, later calls with
        // another default are ignored.
        if (userLanguageModel.getData() == null) userLanguageModel.setData(language);
    }

    public void setDefaultUnits(UnitSet unitSet) {
        // Same rule as the language: a stored UnitSet is never replaced here.
        if (userUnitsModel.getData() == null) userUnitsModel.setData(unitSet);
    }

    public String[] getSupportedLanguages() {
        return supportedLanguages;
    }

    public String[] getSupportedSpeedUnits() {
        return supportedSpeedUnits;
    }

    public String[] getSupportedTempUnits() {
        return supportedTempUnits;
    }

    /**
     * No listeners are bound. The component only reads and seeds its models on demand.
     */
    @Override
    protected void bindModels() {

    }
}
