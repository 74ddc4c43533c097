package com.lannelor.mobilewalletapp.card;

public class ResetException extends RuntimeException {}
