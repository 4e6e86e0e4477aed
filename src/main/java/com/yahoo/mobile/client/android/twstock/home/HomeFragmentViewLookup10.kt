package com.yahoo.mobile.client.android.twstock.home
