{"success": 1, "haveAd": 1, "adLink": "http://partner.example/ad.html", "isUpdate": 1, "updateURL": "http://partner.example/update.html"}
