/*
 * Serializable record of one coupon placement that links a CouponPackageBean, an OwnerBean and a
 * SubjectBean with its status, actual amount, priv, sender and several time values. Fields are
 * read and written through plain accessors, and toString renders all of them in one line.
 */
package com.selveren.finace.model;

import java.io.Serializable;

public class CouponPlacementBean implements Serializable {
  /**
   * A fixed value keeps serialized instances readable while the fields stay compatible.
   */
  private static final long serialVersionUID = -669099745199386712L;

  private String id;

  /**
   * Nested beans are held by reference and the getters return the same instances, so changes made
   * through them show in this object.
   */
  private CouponPackageBean couponPackage;

  private String status;

  private OwnerBean owner;

  private SubjectBean subject;

  /**
   * All time values are strings as received; nothing here parses them.
   */
  private String timePlaced;

  private String timeRedeemed;

  /**
   * A primitive double, so an unset amount reads 0.0.
   */
  private double actualAmount;

  private String priv;

  private String timeApproved;

  private String sender;

  private String timeExpire;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public CouponPackageBean getCouponPackage() {
    return couponPackage;
  }

  public void setCouponPackage(CouponPackageBean couponPackage) {
    this.couponPackage = couponPackage;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public OwnerBean getOwner() {
    return owner;
  }

  public void setOwner(OwnerBean owner) {
    this.owner = owner;
  }

  public SubjectBean getSubject() {
    return subject;
  }

  public void setSubject(SubjectBean subject) {
    this.subject = subject;
  }

  public String getTimePlaced() {
    return timePlaced;
  }

  public void setTimePlaced(String timePlaced) {
    this.timePlaced = timePlaced;
  }

  public String getTimeRedeemed() {
    return timeRedeemed;
  }

  public void setTimeRedeemed(String timeRedeemed) {
    this.timeRedeemed = timeRedeemed;
  }

  public double getActualAmount() {
    return actualAmount;
  }

  public void setActualAmount(double actualAmount) {
    this.actualAmount = actualAmount;
  }

  public String getPriv() {
    return priv;
  }

  public void setPriv(String priv) {
    this.priv = priv;
  }

  public String getTimeApproved() {
    return timeApproved;
  }

  public void setTimeApproved(String timeApproved) {
    this.timeApproved = timeApproved;
  }

  public String getSender() {
    return sender;
  }

  public void setSender(String sender) {
    this.sender = sender;
  }

  public String getTimeExpire() {
    return timeExpire;
  }

  public void setTimeExpire(String timeExpire) {
    this.timeExpire = timeExpire;
  }

  @Override
  public String toString() {
    // Nested beans appear through their own toString, and null fields print as null, so an unset
    // status gives "status=null".
    return "CouponPlacementBean [id=" + id + ", couponPackage=" + couponPackage + ", status="
        + status + ", owner=" + owner + ", subject=" + subject + ", timePlaced=" + timePlaced
        + ", timeRedeemed=" + timeRedeemed + ", actualAmount=" + actualAmount + ", priv=" + priv
        + ", timeApproved=" + timeApproved + ", sender=" + sender + ", timeExpire=" + timeExpire
        + "]";
  }
}
