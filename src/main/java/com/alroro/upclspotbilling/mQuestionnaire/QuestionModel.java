/*
 * Carries one questionnaire question: fifteen text fields received as strings plus the list of
 * OptionModel choices that belong to it. The class implements Serializable, so it can travel as a
 * Java-serialized extra or be stored the same way. The long constructor fills all fifteen strings
 * but leaves the option list null, so setOptionModels must be called afterwards for a question
 * with choices. The no-argument constructor leaves every field null for filling through the
 * setters.
 */
package com.alroro.upclspotbilling.mQuestionnaire;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionModel implements Serializable {

    private String Status, Response;
    /**
     * Length, IsOptional and ValidationType are strings, so any length limit or optional flag must
     * be parsed or compared as text by the caller.
     */
    private String QuestionID, EQuestion, HQuestion, QuestionType, Length, IsOptional, ValidationType;
    private String LinkPath, SortOrder;
    /**
     * The four Is*Question flags are kept as raw strings with no parsing, parallel to the four
     * Is*Visible strings of OptionModel.
     */
    private String IsMRQuestion, IsSQuestion, IsTLQuestion, IsCIQuestion;
    /**
     * Null until setOptionModels is called; neither constructor creates the list.
     */
    private ArrayList<OptionModel> optionModels;

    public QuestionModel(String status, String response, String questionID, String EQuestion, String HQuestion,
                         String questionType, String length, String isOptional, String validationType,
                         String linkPath, String sortOrder, String isMRQuestion, String isSQuestion,
                         String isTLQuestion, String isCIQuestion) {
        Status = status;
        Response = response;
        QuestionID = questionID;
        this.EQuestion = EQuestion;
        this.HQuestion = HQuestion;
        QuestionType = questionType;
        Length = length;
        IsOptional = isOptional;
        ValidationType = validationType;
        LinkPath = linkPath;
        SortOrder = sortOrder;
        IsMRQuestion = isMRQuestion;
        IsSQuestion = isSQuestion;
        IsTLQuestion = isTLQuestion;
        IsCIQuestion = isCIQuestion;
    }

    /**
     * Leaves every field, including the option list, null; the setters then fill the fields one by
     * one.
     */
    public QuestionModel() {

    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this question's
     * options.
     */
    public ArrayList<OptionModel> getOptionModels() {
        return optionModels;
    }

    /**
     * Keeps the caller's list reference rather than a copy; later changes to that list show
     * through getOptionModels.
     */
    public void setOptionModels(ArrayList<OptionModel> optionModels) {
        this.optionModels = optionModels;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getResponse() {
        return Response;
    }

    public void setResponse(String response) {
        Response = response;
    }

    public String getQuestionID() {
        return QuestionID;
    }

    public void setQuestionID(String questionID) {
        QuestionID = questionID;
    }

    public String getEQuestion() {
        return EQuestion;
    }

    public void setEQuestion(String EQuestion) {
        this.EQuestion = EQuestion;
    }

    public String getHQuestion() {
        return HQuestion;
    }

    public void setHQuestion(String HQuestion) {
        this.HQuestion = HQuestion;
    }

    public String getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(String questionType) {
        QuestionType = questionType;
    }

    public String getLength() {
        return Length;
    }

    public void setLength(String length) {
        Length = length;
    }

    public String getIsOptional() {
        return IsOptional;
    }

    public void setIsOptional(String isOptional) {
        IsOptional = isOptional;
    }

    public String getValidationType() {
        return ValidationType;
    }

    public void setValidationType(String validationType) {
        ValidationType = validationType;
    }

    public String getLinkPath() {
        return LinkPath;
    }

    public void setLinkPath(String linkPath) {
        LinkPath = linkPath;
    }

    public String getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(String sortOrder) {
        SortOrder = sortOrder;
    }

    public String getIsMRQuestion() {
        return IsMRQuestion;
    }

    public void setIsMRQuestion(String isMRQuestion) {
        IsMRQuestion = isMRQuestion;
    }

    public String getIsSQuestion() {
        return IsSQuestion;
    }

    public void setIsSQuestion(String isSQuestion) {
        IsSQuestion = isSQuestion;
    }

    public String getIsTLQuestion() {
        return IsTLQuestion;
    }

    public void setIsTLQuestion(String isTLQuestion) {
        IsTLQuestion = isTLQuestion;
    }

    public String getIsCIQuestion() {
        return IsCIQuestion;
    }

    public void setIsCIQuestion(String isCIQuestion) {
        IsCIQuestion = isCIQuestion;
    }
}
