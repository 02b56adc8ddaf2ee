package com.melrador.repository

import android.app.Application

/**
 * The main screen's view model holds one; the installed apps are read from the package manager
 * there.
 */
class AppRepository(private val application: Application)
