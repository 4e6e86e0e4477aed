package com.yahoo.mobile.client.android.twstock.etf.sections
