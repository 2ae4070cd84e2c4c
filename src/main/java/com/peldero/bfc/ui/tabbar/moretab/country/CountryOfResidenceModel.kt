package com.peldero.bfc.ui.tabbar.moretab.country

import androidx.appcompat.widget.p_2
import app.data.UserService
import app.reminders.UnitsViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/*
 * The country-of-residence model is a p_2 built with the UserService (q) and the user's country
 * code subject (r); the view model built with it (kind 8) takes r as its subject.
 */

/** The country-of-residence model that the view model (kind 8) was built with. */
val UnitsViewModel.target: p_2
    get() = source as p_2

/** The user's country codes, as the model's country code subject emits them. */
@Suppress("UNCHECKED_CAST")
val UnitsViewModel.countryCodeUpdate: Observable<String>
    get() = subject as Observable<String>

/** The user service of the country-of-residence model. */
val p_2.userService: UserService
    get() = q as UserService

/** The country code subject of the country-of-residence model. */
@Suppress("UNCHECKED_CAST")
val p_2.userCountryCode: BehaviorSubject<String>
    get() = r as BehaviorSubject<String>
