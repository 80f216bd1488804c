/*
 * Holds one customer's account statement: balances, overdue and outstanding totals, period and
 * statement dates, free-form attributes, and the list of StatementSale lines. Values come in
 * through setters and addSale. They are read back as raw numbers and dates, or as strings
 * formatted with a DecimalFormat the caller supplies. toString gives a short dump of the customer,
 * both balances, and each sale on its own line.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public final class CustomerStatement
  implements Serializable
{
  private Map<String, String> attributes;
  private double previousBalance;
  private double currentBalance;
  private Date statementDate;
  private Date periodStart;
  private Date periodEnd;
  private double outstanding;
  private double overdue;
  private boolean closed;
  /**
   * Starts empty and grows only through addSale; getSales returns this same list.
   */
  private ArrayList<StatementSale> sales = new ArrayList();
  private Long customerId;

  /**
   * customerId is a boxed Long and may be null, in which case toString prints null.
   */
  public CustomerStatement(Long customerId) { this.customerId = customerId; }

  public final Long getCustomerId()
  {
    return this.customerId;
  }

  /**
   * Rounding and grouping come from the caller's format. For example, "#,##0.00" turns 1234.5 into
   * "1,234.50".
   */
  public final String formatPreviousBalance(DecimalFormat df)
  {
    return df.format(this.previousBalance);
  }

  public final void setPreviousBalance(double previousBalance) {
    this.previousBalance = previousBalance;
  }

  public final void setAttributes(Map<String, String> attributes)
  {
    this.attributes = attributes;
  }

  /**
   * Each sale gets a reference back to this statement. Duplicate sale ids are not checked, and the
   * sales keep the order they were added.
   */
  public final void addSale(String saleId, String type, String name, Calendar saleDate, double amount, String saleStatusId, String saleStatus, String reference, String memo, String ownerName)
  {
    this.sales.add(new StatementSale(this, saleId, type, name, saleDate, amount, saleStatusId, saleStatus, reference, memo, ownerName));
  }

  public final void setPeriodStart(Date periodStart) {
    this.periodStart = periodStart;
  }

  public final void setClosed(boolean closed) {
    this.closed = closed;
  }

  public final double getPreviousBalance() {
    return this.previousBalance;
  }

  public final String formatCurrentBalance(DecimalFormat df) {
    return df.format(this.currentBalance);
  }

  public final void setPeriodEnd(Date periodEnd) {
    this.periodEnd = periodEnd;
  }

  public final void setCurrentBalance(double currentBalance) {
    this.currentBalance = currentBalance;
  }

  public final Date getPeriodStart()
  {
    return this.periodStart;
  }

  public final String formatOverdue(DecimalFormat df) {
    return df.format(this.overdue);
  }

  public final void setStatementDate(Date statementDate) {
    this.statementDate = statementDate;
  }

  public final void setOverdue(double overdue) {
    this.overdue = overdue;
  }

  public final String formatOutstanding(DecimalFormat df) {
    return df.format(this.outstanding);
  }

  public final Date getPeriodEnd()
  {
    return this.periodEnd;
  }

  public final void setOutstanding(double outstanding)
  {
    this.outstanding = outstanding;
  }

  public final Date getStatementDate()
  {
    return this.statementDate;
  }

  public final ArrayList<StatementSale> getSales()
  {
    return this.sales;
  }

  /**
   * Returns null until setAttributes has been called.
   */
  public final Map<String, String> getAttributes() {
    return this.attributes;
  }

  @Override
  public final String toString()
  {
    // The dates, overdue, outstanding and closed values are left out of this dump.
    StringBuffer sb = new StringBuffer();
    sb.append("customer(" + this.customerId + ") previousBal(" + this.previousBalance + ") currentBal(" + this.currentBalance + ") ");

    for (StatementSale sale : this.sales) {
      sb.append("\n - " + sale.toString());
    }
    return sb.toString();
  }
}
