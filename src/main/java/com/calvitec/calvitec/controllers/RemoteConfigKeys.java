package com.calvitec.calvitec.controllers;

public class RemoteConfigKeys {
}
