package com.app.core.payment.card.profile;

public class CardSettings {
}
