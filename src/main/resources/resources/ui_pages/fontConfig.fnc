{"styles":[
 {"name":"normal","fontPath":"fnt/royal-normalzi.fnt","color":{"r":1,"g":1,"b":1,"a":1}},
 {"name":"dark","fontPath":"fnt/royal-normalzi.fnt","color":{"r":0.23,"g":0.16,"b":0.1,"a":1}},
 {"name":"title","fontPath":"fnt/royal-jianbianzi.fnt","color":{"r":1,"g":0.88,"b":0.4,"a":1}}
]}
