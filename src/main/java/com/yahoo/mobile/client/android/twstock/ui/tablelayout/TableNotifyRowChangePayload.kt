/*
 * Declares an empty class with no fields, constructor parameters or methods.
 */
package com.yahoo.mobile.client.android.twstock.ui.tablelayout

class TableNotifyRowChangePayload
