package com.lannelor.mobilewalletapp.net;

class HttpConstants {

}
