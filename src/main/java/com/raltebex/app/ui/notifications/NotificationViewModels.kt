/*
 * Builds the ViewModelProvider factories for four notification view models. Each factory pulls its
 * dependencies from the running application, which it reads from the CreationExtras
 * APPLICATION_KEY entry. The object holds no state of its own. Each initializer runs only when a
 * provider needs a new instance, so dependencies are looked up at creation time rather than when
 * this object is initialized.
 */
package com.raltebex.app.ui.notifications

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.raltebex.app.ui.devices.ThumbnailWarmer

object NotificationViewModels {
    val preferencesFactory: ViewModelProvider.Factory = viewModelFactory {
        initializer {
            NotificationPreferencesViewModel(
                repository = app().notificationsContainer.repository,
            )
        }
    }

    val quietHoursFactory: ViewModelProvider.Factory = viewModelFactory {
        initializer {
            QuietHoursViewModel(
                repository = app().notificationsContainer.repository,
            )
        }
    }

    val centerFactory: ViewModelProvider.Factory = viewModelFactory {
        initializer {
            val repository = app().notificationsContainer.repository
            val devicesRepository = app().devicesContainer.repository
            // The thumbnail width is read in pixels when the view model is created. The height
            // keeps a 16:9 ratio using integer division, so 160 px wide gives 90 and 100 px gives
            // 56.
            val thumbnailWidth = app().resources.getDimensionPixelSize(R.dimen.event_row_thumbnail_width)
            NotificationCenterViewModel(
                repository = repository,
                devicesRepository = devicesRepository,
                thumbnailWarmer = ThumbnailWarmer.of(
                    loader = DeviceThumbnailLoader(app().devicesContainer.imageClient),
                    widthPx = thumbnailWidth,
                    heightPx = thumbnailWidth * 9 / 16,
                ),
            )
        }
    }

    val badgeFactory: ViewModelProvider.Factory = viewModelFactory {
        initializer {
            // Unlike the other factories, this one passes the devices repository plus the
            // application's eventMarks rather than the notifications repository.
            NotificationBadgeViewModel(app().devicesContainer.repository, app().eventMarks)
        }
    }

    /**
     * This throws ClassCastException if the running Application is not RaltebexApplication.
     */
    private fun CreationExtras.app(): RaltebexApplication =
        this[APPLICATION_KEY] as RaltebexApplication
}
