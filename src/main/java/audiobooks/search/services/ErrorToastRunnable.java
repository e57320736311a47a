/*
 * Shows error toast 3 for the service when run. AudioService.onError posts it to the service's
 * handler.
 */
package audiobooks.search.services;

import audiobooks.search.util.ErrorUtils;

final class ErrorToastRunnable implements Runnable {

  final AudioService service;

  ErrorToastRunnable(AudioService service) {
    this.service = service;
  }

  @Override
  public final void run() {
    ErrorUtils.showErrorToast(service, 3);
  }
}
