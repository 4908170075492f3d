/*
 * Holds a designer's profile as plain fields with a getter and setter for each. The data covers
 * identity and timestamps, the linked User, experience, an about text, portfolio entries,
 * addresses and a set of integer statistics. No method validates or derives anything; each setter
 * stores its argument as given, and each getter returns the field directly.
 */
package com.lormerex.homeprise.Model;

import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.Model.UserAddress;

import java.util.List;

public class DesignerProfile {

    /**
     * Integer fields default to 0 until set.
     */
    private int id;
    private int createdBy;
    /**
     * Timestamps are kept as unparsed strings, so any date handling is left to callers.
     */
    private String createdAt;
    private String updatedAt;
    private int userId;
    /**
     * Nested User object, separate from the plain userId field, and no code here keeps the two
     * consistent.
     */
    private User userProfile;
    private int yearExp;
    private int employmentStatus;
    private String aboutme;
    /**
     * Both lists stay null until a setter assigns them, so callers must check for null before
     * iterating.
     */
    private List<DesignerPortfolio> portfolio;
    private List<UserAddress> userAddress;

    /**
     * The statistic and total fields are independent integers. Nothing here computes one from
     * another, so for example totalCompleteProject is not checked against totalProject.
     */
    private int statSpeed;
    private int statOngoingProject;
    private int statCompletion;
    private int statAcceptance;
    private int statSatisfaction;
    private int totalWorkHours;
    private int totalProject;
    private int totalCompleteProject;
    private int totalInvite;
    private int totalAccept;
    private int totalRate;
    /**
     * Stored as an int, so any fractional average is lost before it reaches this field.
     */
    private int averageBudget;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAboutme() {
        return aboutme;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public int getYearExp() {
        return yearExp;
    }

    public void setYearExp(int yearExp) {
        this.yearExp = yearExp;
    }

    public int getEmploymentStatus() {
        return employmentStatus;
    }

    /**
     * Any integer is accepted, because the class defines no allowed status values.
     */
    public void setEmploymentStatus(int employmentStatus) {
        this.employmentStatus = employmentStatus;
    }

    public int getStatSpeed() {
        return statSpeed;
    }

    public void setStatSpeed(int statSpeed) {
        this.statSpeed = statSpeed;
    }

    public int getStatOngoingProject() {
        return statOngoingProject;
    }

    public void setStatOngoingProject(int statOngoingProject) {
        this.statOngoingProject = statOngoingProject;
    }

    public int getStatCompletion() {
        return statCompletion;
    }

    public void setStatCompletion(int statCompletion) {
        this.statCompletion = statCompletion;
    }

    public int getStatAcceptance() {
        return statAcceptance;
    }

    public void setStatAcceptance(int statAcceptance) {
        this.statAcceptance = statAcceptance;
    }

    public int getStatSatisfaction() {
        return statSatisfaction;
    }

    public void setStatSatisfaction(int statSatisfaction) {
        this.statSatisfaction = statSatisfaction;
    }

    public int getTotalWorkHours() {
        return totalWorkHours;
    }

    public void setTotalWorkHours(int totalWorkHours) {
        this.totalWorkHours = totalWorkHours;
    }

    public int getTotalProject() {
        return totalProject;
    }

    public void setTotalProject(int totalProject) {
        this.totalProject = totalProject;
    }

    public int getTotalCompleteProject() {
        return totalCompleteProject;
    }

    public void setTotalCompleteProject(int totalCompleteProject) {
        this.totalCompleteProject = totalCompleteProject;
    }

    public int getTotalInvite() {
        return totalInvite;
    }

    public void setTotalInvite(int totalInvite) {
        this.totalInvite = totalInvite;
    }

    public int getTotalAccept() {
        return totalAccept;
    }

    public void setTotalAccept(int totalAccept) {
        this.totalAccept = totalAccept;
    }

    public int getTotalRate() {
        return totalRate;
    }

    public void setTotalRate(int totalRate) {
        this.totalRate = totalRate;
    }

    public int getAverageBudget() {
        return averageBudget;
    }

    public void setAverageBudget(int averageBudget) {
        this.averageBudget = averageBudget;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public User getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(User userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * profile.
     */
    public List<UserAddress> getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(List<UserAddress> userAddress) {
        this.userAddress = userAddress;
    }

    /**
     * Also returns the live list, which may be null if it was never set.
     */
    public List<DesignerPortfolio> getPortfolio() {
        return portfolio;
    }

    public void setPortfolio(List<DesignerPortfolio> portfolio) {
        this.portfolio = portfolio;
    }
}
