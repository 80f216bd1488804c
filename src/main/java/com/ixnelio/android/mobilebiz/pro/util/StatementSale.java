/*
 * One sale line on a CustomerStatement. It holds the identifying fields passed to the constructor,
 * plus balance, tax, discount and note, which are set later. Tax and discount are nullable Doubles
 * and format as an empty string when unset. Balance is a primitive, so it formats as zero when
 * never set. toString lists the main fields.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Calendar;

public final class StatementSale
  implements Serializable
{
  private String saleId;
  private String memo;
  private String saleType;
  private String saleName;
  private Calendar saleDate;
  private double balance;
  private String ownerName;
  private String reference;
  private Double tax;
  private Double discount;
  private double amount;
  private String saleStatusId;
  private String saleStatus;
  private String note;
  /**
   * The owning statement, fixed at construction.
   */
  final CustomerStatement statement;

  /**
   * Balance, tax, discount and note are not set here; their setters fill them in after
   * construction.
   */
  public StatementSale(CustomerStatement statement, String saleId, String type, String name, Calendar saleDate, double amount, String saleStatusId, String saleStatus, String reference2, String memo2, String ownerName2)
  {
    this.statement = statement;

    this.saleId = saleId;
    this.saleType = type;
    this.saleName = name;
    this.saleDate = saleDate;
    this.amount = amount;
    this.saleStatusId = saleStatusId;
    this.saleStatus = saleStatus;
    this.reference = reference2;
    this.memo = memo2;
    this.ownerName = ownerName2;
  }

  public final String getSaleId()
  {
    return this.saleId;
  }

  public final String formatDiscount(DecimalFormat df)
  {
    // For example, a null discount gives an empty string, and 2.5 with the format "0.00" gives
    // "2.50".
    return this.discount != null ? df.format(this.discount) : "";
  }

  public final void setDiscount(Double discount) {
    this.discount = discount;
  }

  public final void setSaleName(String saleName) {
    this.saleName = saleName;
  }

  public final void setBalance(double balance)
  {
    this.balance = balance;
  }

  public final String getSaleType()
  {
    return this.saleType;
  }

  public final String formatTax(DecimalFormat df)
  {
    return this.tax != null ? df.format(this.tax) : "";
  }

  public final void setTax(Double tax)
  {
    this.tax = tax;
  }

  public final void setNote(String note) {
    this.note = note;
  }

  public final String getSaleName() {
    return this.saleName;
  }

  public final String formatBalance(DecimalFormat df) {
    return df.format(this.balance);
  }

  public final Calendar getSaleDate() {
    return this.saleDate;
  }

  public final double getAmount() {
    return this.amount;
  }

  public final String getReference() {
    return this.reference;
  }

  public final String getMemo() {
    return this.memo;
  }

  public final String getOwnerName() {
    return this.ownerName;
  }

  public final String getNote() {
    return this.note;
  }

  @Override
  public final String toString() {
    // The amount is printed twice, as saleamt and saleAmount, and saleDate is printed with
    // Calendar's own toString.
    return new StringBuffer().append("saleamt(" + this.amount + ") ").append("saleId(" + this.saleId + ") ").append("saleType(" + this.saleType + ") ").append("saleName(" + this.saleName + ") ").append("saleDate(" + this.saleDate + ") ").append("saleAmount(" + this.amount + ") ").append("saleStatusId(" + this.saleStatusId + ") ").append("saleStatus(" + this.saleStatus + ") ").toString();
  }
}
