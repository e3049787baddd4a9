package com.ralnoro.rio;

/**
Options --
This class provides a set of options: by, order by, where and SAS option settings.
*/
public class Options {
   
   /**
    * All four start null; appending to one that is still null sets it.
    */
   private String byText;
   private String orderByText;
   private String whereText;
   private String optionsText;
   
   /**
   Get a grouping of rows based on the value of one or more columns.
   Not implemented; always throws a RIOException.
   */
   public MVAResultSet getByGroup() throws RIOException {
      throw new RIOException("Method not yet implemented."); 
   }

   /** 
   Get the By Statement set in the Options object.
   @return String The By Statement; Example: to specify grouping by the 
   columns "country" and "state", "country state" would be returned.
   */
   public String getByStatement() throws RIOException {
      return byText;
   }

   /** 
   Get the Options set in the Options object.
   @return String The Options.
   */
   public String getOptions() throws RIOException {
      return optionsText;
   }

   /** 
   Get the Order By Statement set in the Options object.
   @return String The Order By Statement; Example: 
   to specify ordering by the contents of the columns "last" and "first", 
   "last, first" would be returned.
   */
   public String getOrderByStatement() throws RIOException {
      return orderByText;
   }

   /** 
   Get the Where Clause set in the Options object.
   @return String The Where clause; Example: to specify a search for Orange County
   within the USA, "country == USA", "state == 'orange county'" 
   would be returned. Example: To specify rows having a value less than
   10 in the column salary, "salary lt 10" would be returned.
   */
   public String getWhereClause() throws RIOException {
      return whereText;
   }
   
   /** 
   Set the By Statement.
   @param byStatement The grouping criteria; Example: to specify grouping by the 
   columns "country" and "state", "country state" would be required.
   @param append if true then concatenates this by statement to the current list.
   If false, replaces the list with this by statement.
   */
   public void setByStatement(String byStatement, boolean append) throws RIOException {
   
      // Null or empty input leaves the current value unchanged even when append is false.
      if (byStatement == null || byStatement.length() == 0) return;
      
      if (append && byText != null) { 
         // Appended by statements are joined with ", " and trimmed; a replacing value is stored
         // untrimmed.
         byText = byText + new String(", " + byStatement.trim());
      }
      else {byText = byStatement;}
   }

   /** 
   Set the Options.
   @param options The setting of SAS options; Example:
   to specify line size, "linesize=80" would be required.
   @param append if true then concatenates this options setting to the current list.
   If false, replaces the list with this options setting.
   */
   public void setOptions(String options, boolean append) throws RIOException {
   
      // Null or empty options are ignored, keeping the earlier setting.
      if (options == null || options.length() == 0) return;
      
      if (append && optionsText != null) { 
         optionsText = optionsText + new String(", " + options.trim());
      }
      else {optionsText = options;}
   }
   
   /** 
   Set the Order By Statement.
   @param orderByStatement The ordering criteria; Example: to specify ordering by 
   the contents of the columns "last" and "first", "last, first" would be required.
   @param append if true then concatenates this order statement to the current list. 
   If false, replaces the list with this order statement.
   */
   public void setOrderByStatement(String orderByStatement, boolean append) throws RIOException {
   
      // Null or empty order-by text is ignored, keeping the earlier value.
      if (orderByStatement == null || orderByStatement.length() == 0) return;
      
      if (append && orderByText != null) {
         orderByText = orderByText + new String(", " + orderByStatement.trim());
      }
      else {orderByText = orderByStatement;}
   }
   
   /** 
   Set the Where Clause.
   @param whereClause The selection criteria; Example: to specify a search for 
   Orange County within the USA, "country == USA", "state == 'orange county'" 
   would be required. Example: To specify rows having a value less than
   10 in the column salary, "salary lt 10" would be required.
   @param append if true then concatenates this selection criteria to the current list.
   If false, replaces the list with this selection criteria.
   */
   public void setWhereClause(String whereClause, boolean append) throws RIOException {
   
      // Null or empty input is ignored, so an existing where clause cannot be cleared with an
      // empty string.
      if (whereClause == null || whereClause.length() == 0) return;

      if (append && whereText != null){
         // Appended criteria are joined with " and ", unlike the ", " used by the other setters.
         whereText = whereText + new String(" and " + whereClause.trim());   
      }
      else {whereText = whereClause;}
   }
}
