/*
 * Abstract source of the Product whose signature TicketNfcCardService sends.
 */
package net.valdeza.turunjoukkoliikenne.services;

import app.model.Product;

abstract public class NfcCardProvider {
  public abstract Product getCardInfo();
}
