package com.valberex.architecture.component.support.domain;

import com.valberex.architecture.component.shared.domain.BaseDomain;

/**
 * One question and answer of the vehicle's FAQ, in a named group.
 */
public class Faq extends BaseDomain {

    private String question;

    private String answer;

    private String groupName;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getGroupName() {
        return groupName;
    }
}
